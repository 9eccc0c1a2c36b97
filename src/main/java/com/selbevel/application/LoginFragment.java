/*
 * Signs a user in by posting email and password to a login endpoint; a JSON reply fills default
 * shared preferences with id, name and email, then the container switches to CatAddsHome. Any
 * reply containing "No Results Found" is treated as bad credentials. Creating the view also builds
 * the request queue that LoginRequest uses, asks for fine location permission, and wires a link
 * that opens SignUpFragment. The permission answer comes back through onRequestPermissionsResult,
 * matched on request code 456.
 */
package com.selbevel.application;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment
{
    String URL = "https://market.example/app/interface/files/login.php";
    /**
     * Created in onCreateView; LoginRequest adds to it, so it may only run after the view has been
     * created.
     */
    RequestQueue requestQueue;

    SharedPreferences sp;
    EditText password, email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Login");

        email = view.findViewById(R.id.eml);
        password = view.findViewById(R.id.pas);

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        requestQueue = Volley.newRequestQueue(getActivity());
        // Runs each time the view is created; it returns early when permission is already granted.
        requestLocationPermission();


        view.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LoginRequest(URL);
            }
        });

        view.findViewById(R.id.signtext).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getFragmentManager().beginTransaction().replace(R.id.container, new SignUpFragment()).addToBackStack(null).commit();
            }
        });
        return view;
    }

    /**
     * Posts user_email and user_password from the two fields and handles the reply in three ways:
     * success JSON, a "No Results Found" message, or a network error.
     */
    public void LoginRequest(String URL){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;

                        // Substring test: any reply containing this phrase counts as a failed
                        // login, wherever the phrase appears.
                        if (!response.contains("No Results Found")){
                            try {
                                // The reply must be a JSON object with user_id, user_name and
                                // user_email; a missing key jumps to the catch before commit, so
                                // none of the three values are saved.
                                JSONObject reader = new JSONObject(response);

                                SharedPreferences.Editor editor = sp.edit();

                                editor.putString("id", reader.getString("user_id"));
                                editor.putString("name", reader.getString("user_name"));
                                editor.putString("email", reader.getString("user_email"));
                                // Synchronous write, so CatAddsHome and EditProfileFragment read
                                // the new user at once.
                                editor.commit();

                                    getFragmentManager().beginTransaction().replace(R.id.container, new CatAddsHome()).addToBackStack(null).commit();


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), ""+e, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Toast.makeText(getActivity(), "Wrong Email or password", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Skips the toast when the fragment is no longer attached, since there is
                        // no context to show it with.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(),""+error, Toast.LENGTH_SHORT).show();

                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Field values are read when Volley builds the body, not when the button is
                // tapped.
                Map<String, String> params = new HashMap<>();
                params.put("user_email", email.getText().toString());
                params.put("user_password", password.getText().toString());
                return params;
            }
        };

        // 30-second per-attempt timeout in milliseconds; retry count and backoff are Volley's
        // defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }



    //We are calling this method to check the permission status
    private void requestLocationPermission() {
        //Checking the permission status
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){

            // Already granted, so no dialog is shown.
            return;
        }

        //If permission is not granted executing this block
        //this is the code asking permission from user
        if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)){
        }
        // Fragment.requestPermissions sends the answer to this fragment's
        // onRequestPermissionsResult; 456 must match the code checked there.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},456);

    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        //Checking the request code of our request
        if(requestCode == 456){

            //If permission is granted
            if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                // An empty grantResults, as when the request is interrupted, falls to the denial
                // branch.
                Toast.makeText(getActivity(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            }else{
                //Displaying another toast if permission is not granted
                Toast.makeText(getActivity(),"Oops you just denied the permission",Toast.LENGTH_LONG).show();
            }
        }
    }

}
