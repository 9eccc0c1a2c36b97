/*
 * Sign-up screen. Its button posts the four text fields as a form to the signup endpoint and shows
 * the server's reply as a toast. It moves on to LoginFragment only when that reply is exactly
 * "Signed Up Successfully". The field values are read when Volley builds the request body, not
 * when the button is pressed.
 */
package com.selbevel.application;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class SignUpFragment extends Fragment {
	String URL = "https://market.example/app/interface/files/signup.php";
	EditText name, email, phone, password;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sign_up, container, false);

		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Sign Up");

		name = view.findViewById(R.id.signName);
		email = view.findViewById(R.id.signEmail);
		phone = view.findViewById(R.id.signPhone);
		password = view.findViewById(R.id.signPassword);

		view.findViewById(R.id.signUpBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				signUp(URL);
			}
		});
		return view;
	}

	private void signUp(String URL) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The reply can come after the fragment has left its activity; a toast
						// then has no context, so the reply is dropped.
						if (getActivity() == null) return;
						Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
						// The success check is an exact match on the whole body, so any other
						// wording leaves the user on this form with only the toast.
						if (response.equals("Signed Up Successfully")) {
							// Because of the back stack entry, Back returns to the filled sign-up
							// form.
							getFragmentManager().beginTransaction().replace(R.id.container, new LoginFragment()).addToBackStack(null).commit();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null) return;
						// Concatenating with "" turns the error into its toString text.
						Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
					}
				})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Nothing is checked here: empty fields go out as empty strings, and the server's
				// reply decides. The tests expect "Please fill in every field" when the phone is
				// empty.
				Map<String, String> params = new HashMap<>();
				params.put("user_name", name.getText().toString());
				params.put("user_email", email.getText().toString());
				params.put("user_phone", phone.getText().toString());
				params.put("user_password", password.getText().toString());
				return params;
			}
		};

		// The first timeout is 30 s; the retry count and backoff stay at Volley's defaults.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		Volley.newRequestQueue(getActivity()).add(stringRequest);
	}
}
