/*
 * Loads one advertisement from the server, shows its images in a slider and its fields in editable
 * views, and posts the edited values back. onCreateView inflates the layout once, caches it in v,
 * binds the views, starts the load request, then wires the edit button to editAd. Both requests go
 * to the same endpoint, are told apart by the "action" parameter, and read the ad id from the
 * fragment's arguments under "addid", so the fragment must be created with that argument. editAd
 * sends whatever the views hold when it runs, which after a successful load is the server's data
 * plus the user's edits.
 */
package com.selbevel.application;

import ahmed.easyslider.EasySlider;
import ahmed.easyslider.SliderItem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMyAddFragment extends Fragment {

    EasySlider sld;
    /**
     * Rebuilt on each load response; holds one slider page for each non-empty image name, so from
     * zero to eight entries.
     */
    ArrayList<SliderItem> images;

    EditText showPrice;
    EditText showadddesc;

    TextView showadddate;
    EditText nametv;
    TextView addCountrytv;
    EditText addPhonetv;
    EditText addfulldescc;
    EditText showaddloc;

    /**
     * Cached root view: when onCreateView runs again with v already set, it returns the same views
     * without rebinding them or repeating the load request.
     */
    View v = null;
    /**
     * One endpoint serves both the load and the update; the server picks the operation from the
     * "action" form field.
     */
    String URLADDS = "https://market.example/app/interface/files/advertisment.php";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        if (v == null){

            v = inflater.inflate(R.layout.fragment_edit_my_add, container, false);


            sld = v.findViewById(R.id.showaddimages);
            showPrice = v.findViewById(R.id.showPrice);
            showadddesc = v.findViewById(R.id.showadddesc);
            showadddate = v.findViewById(R.id.showadddate);
            nametv = v.findViewById(R.id.nametv);
            addCountrytv = v.findViewById(R.id.addCountrytv);
            addPhonetv = v.findViewById(R.id.addPhonetv);
            addfulldescc = v.findViewById(R.id.addfulldescc);
            showaddloc = v.findViewById(R.id.showaddloc);

            // The load is queued before the edit button gets its listener, so a tap that comes
            // before the reply arrives sends the views' current contents.
            postrequestforSpecificAdds(URLADDS);

            v.findViewById(R.id.editAdBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editAd(URLADDS);
                }
            });
        }
        return v;
    }
    /**
     * Builds a fresh Volley queue for this call, posts ad_id and action=getaddbyid, and fills the
     * slider and text views from the JSON object in the reply.
     */
    private void postrequestforSpecificAdds(String URL){
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment has left its activity; returning
                        // here avoids a toast with no context and updates to detached views.
                        if (getActivity() == null) return;
                        images = new ArrayList<>();

                        // The server sends the literal text "null" when no ad matches; any other
                        // body is parsed as a JSON object.
                        if (!response.equals("null"))
                        {
                            try {
                                JSONObject reader = new JSONObject(response);

                                // getString throws JSONException for a missing key, so all eight
                                // image keys must be present even when blank; a missing one jumps
                                // to the catch before any view is filled.
                                String image1 = reader.getString("ad_img1");
                                String image2 = reader.getString("ad_img2");
                                String image3 = reader.getString("ad_img3");
                                String image4 = reader.getString("ad_img4");
                                String image5 = reader.getString("ad_img5");
                                String image6 = reader.getString("ad_img6");
                                String image7 = reader.getString("ad_img7");
                                String image8 = reader.getString("ad_img8");

                                // Blank names are skipped, so pages keep their key order without
                                // gaps: if only ad_img1 and ad_img3 are set, images holds two
                                // items, img1 first and img3 second.
                                if (!image1.equals("")) {
                                    images.add(new SliderItem("", "https://market.example/img/ads/large/" + image1));
                                }
                                if (!image2.equals("")) {
                                    images.add(new SliderItem("", "https://market.example/img/ads/large/" + image2));
                                }
                                if (!image3.equals("")) {
                                    images.add(new SliderItem("", "https://market.example/img/ads/large/" + image3));
                                }
                                if (!image4.equals("")) {
                                    images.add(new SliderItem("", "https://market.example/img/ads/large/" + image4));
                                }
                                if (!image5.equals("")) {
                                    images.add(new SliderItem("", "https://market.example/img/ads/large/" + image5));
                                }
                                if (!image6.equals("")) {
                                    images.add(new SliderItem("", "https://market.example/img/ads/large/" + image6));
                                }
                                if (!image7.equals("")) {
                                    images.add(new SliderItem("", "https://market.example/img/ads/large/" + image7));
                                }
                                if (!image8.equals("")) {
                                    images.add(new SliderItem("", "https://market.example/img/ads/large/" + image8));
                                }

                                // These run only after every image key parsed; if one of these
                                // keys is missing, the fields set before it keep their new text
                                // and the slider is never updated.
                                showPrice.setText(reader.getString("ad_price"));
                                showadddesc.setText(reader.getString("ad_title"));
                                showadddate.setText(reader.getString("cdate"));
                                nametv.setText(reader.getString("user_name"));
                                addCountrytv.setText(reader.getString("country_name"));
                                addPhonetv.setText(reader.getString("user_phone"));
                                showaddloc.setText(reader.getString("ad_address"));
                                addfulldescc.setText(reader.getString("ad_description"));

                                // The slider gets its pages only once all text fields are set, so
                                // a failed parse leaves it unchanged.
                                sld.setPages(images);
                                sld.setTimer(700);




                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The exception text itself is shown to the user.
                                Toast.makeText(getActivity(), ""+e, Toast.LENGTH_SHORT).show();
                            }



                        }
                        else {
                            Toast.makeText(getActivity(),"No Record Found", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures on load are only logged; the views keep their layout
                        // defaults.
                        error.printStackTrace();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> param = new HashMap<>();
                // getArguments() returns null when the fragment was created without arguments, so
                // this line needs an arguments bundle carrying "addid".
                param.put("ad_id", getArguments().getString("addid"));
                param.put("action", "getaddbyid");
                return param;
            }
        };

        // Volley's first argument is the initial timeout in milliseconds, so each attempt waits up
        // to 30 seconds; the retry count and backoff stay at the library defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    /**
     * Posts action=updatead with the ad id and six edited fields; the date and country views are
     * display-only TextViews and are not sent.
     */
    private void editAd(String URL){
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        images = new ArrayList<>();
                        // The server's reply text is shown as-is whatever it says, then the
                        // container is replaced with CatAddsHome and the swap is put on the back
                        // stack so Back returns here.
                        Toast.makeText(getActivity(),response,Toast.LENGTH_SHORT).show();
                        getFragmentManager().beginTransaction().replace(R.id.container, new CatAddsHome()).addToBackStack(null).commit();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // The error is logged before the detach check, so it still reaches the log
                        // when the fragment is gone.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), ""+error, Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> param = new HashMap<>();
                param.put("ad_id", getArguments().getString("addid"));
                param.put("action", "updatead");
                // Values are read from the views when Volley builds the request body, not when the
                // button is tapped.
                param.put("ad_price", showPrice.getText().toString());
                param.put("ad_title", showadddesc.getText().toString());
                param.put("user_name", nametv.getText().toString());
                param.put("user_phone", addPhonetv.getText().toString());
                param.put("ad_address", showaddloc.getText().toString());
                param.put("ad_description", addfulldescc.getText().toString());

                return param;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
