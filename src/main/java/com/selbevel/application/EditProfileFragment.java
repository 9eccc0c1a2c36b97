/*
 * Shows the name and email saved in default shared preferences, sends a profile update with old
 * and new password, and offers logout. Logout and a reply of exactly "Updated Successfully" both
 * clear every saved preference and replace the container with CatAddsHome, which removes the "id",
 * "name" and "email" entries that LoginFragment writes. The root view is inflated once and cached
 * in v, while the action bar title is set on every call to onCreateView.
 */
package com.selbevel.application;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class EditProfileFragment extends Fragment {
    EditText username,emailEt,oldpassEt,newpassEt;
    Button btnupdate;
    String URL = "https://market.example/app/interface/files/updateProfile.php";
    SharedPreferences sp;
    /**
     * Cached root view; when it is already set, the views, preferences and listeners from the
     * first call are reused.
     */
    View v = null;

    public EditProfileFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("My Profile");
        if (v == null){
            v = inflater.inflate(R.layout.fragment_edit_profile, container, false);



            sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            username = v.findViewById(R.id.username);
            emailEt = v.findViewById(R.id.emailEt);
            oldpassEt = v.findViewById(R.id.passEt);
            newpassEt = v.findViewById(R.id.newpassEt);

            // Falls back to empty text when no user data is stored.
            username.setText(sp.getString("name", ""));
            emailEt.setText(sp.getString("email", ""));

            btnupdate = v.findViewById(R.id.Update);
            v.findViewById(R.id.logoutbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit() writes synchronously, so the preferences are already empty when the
                    // next fragment reads them.
                    sp.edit().clear().commit();
                    getFragmentManager().beginTransaction().replace(R.id.container, new CatAddsHome()).addToBackStack(null).commit();
                }
            });


            btnupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateprofile(URL);
                }
            });
        }
        return v;
    }
    /**
     * Builds a new queue per call and posts the four field values; the outcome is judged only from
     * the reply text.
     */
    private void updateprofile(String URL){
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(),response, Toast.LENGTH_LONG).show();
                        // Exact string match: any other reply, such as a server error message, is
                        // only toasted and the user stays on this screen.
                        if (response.equals("Updated Successfully")) {
                            sp.edit().clear().commit();

                            getFragmentManager().beginTransaction().replace(R.id.container, new CatAddsHome()).addToBackStack(null).commit();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are only logged, with no message to the user.
                        error.printStackTrace();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> param = new HashMap<>();
                // Read from the views when the request body is built, so the text at send time is
                // what goes out.
                param.put("name", username.getText().toString());
                param.put("email", emailEt.getText().toString());
                param.put("oldpassword", oldpassEt.getText().toString());
                param.put("newpassword", newpassEt.getText().toString());

                return param;
            }
        };

        // The first argument is the per-attempt timeout in milliseconds (30 seconds); retries and
        // backoff use Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

}
