/*
 * Shows a grid of ads fetched from the server by a form-encoded POST, either for one category page
 * by page or for the current user when the category argument is "000". onCreateView inflates the
 * layout once and keeps it in v, reads the mode argument, sets the cell click handler and sends
 * the first request. Each reply is parsed into five parallel lists that feed a new
 * ImageAdapterForAdds. The More button then adds 16 to offset and sends the same request again. A
 * JSON object reply or the literal text "null" produces a toast instead of a grid.
 */
package com.selbevel.application;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyAddsFragment extends Fragment {


	GridView gvSpecificAdds;
	TextView addDesc, addLocation, addprice;
	ImageView addimage, sellIcon, myaddsIcon;
	RequestQueue requestQueue;
	int offset = 0;
	String URLADDS = "https://ads-portal.example/app/interface/files/advertisment.php";
	public ArrayList<String> prgmPrices;
	public ArrayList<String> prgmDesc;
	public ArrayList<String> prgmLocation;
	public ArrayList<String> prgmImages;
	Button sharebutton, btnMore;
	public ArrayList<String> prgmAddId;
	ImageView myaccountIcon;
	ShareDialog shareDialog;
	byte[] bb;
	String editOrshowAdd;
	/**
	 * Cached view: when the fragment comes back from the back stack, the layout is not inflated
	 * again and no new request is sent.
	 */
	View v = null;
	SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		FacebookSdk.sdkInitialize(getActivity());

		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Filtered Ads");
		// Read later in getParams to get the user id for the "000" category.
		sp= PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (v == null) {

			v = inflater.inflate(R.layout.fragment_my_adds, container, false);

			// Requires an "editOrshowAdd" argument; any value other than "showAdd" opens
			// EditMyAddFragment.
			editOrshowAdd = getArguments().getString("editOrshowAdd")
					.toString();
			gvSpecificAdds = v.findViewById(R.id.MyaddsGrid);
			requestQueue = Volley.newRequestQueue(getActivity());
			btnMore = v.findViewById(R.id.btnMore);
			gvSpecificAdds.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long arg3) {

					// The ad id comes from a TextView inside the grid cell, so the adapter must
					// fill R.id.addid.
					TextView addid = view.findViewById(R.id.addid);
					Bundle bundle = new Bundle();
					bundle.putString("addid", addid.getText().toString());
					bundle.putString("price", "0333");
					Fragment fragment;
					if (editOrshowAdd.equals("showAdd"))

						fragment = new ShowAddFragment();

					else
						fragment = new EditMyAddFragment();

					fragment.setArguments(bundle);
					getFragmentManager().beginTransaction()
							.replace(R.id.container, fragment).addToBackStack(null).commit();
				}
			});

			postrequestforSpecificAdds(URLADDS);
		}
		return v;
	}

	private void postrequestforSpecificAdds(String URLADD) {
		StringRequest stringPostFilter = new StringRequest(
				Request.Method.POST, URLADD, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The reply can arrive after the fragment has detached; without this check, the
				// Toast and adapter calls would get a null context.
				if (getActivity() == null) return;

				// The lists are new on every reply, so a More page replaces the shown ads instead
				// of adding to them.
				prgmAddId = new ArrayList<String>();
				prgmPrices = new ArrayList<String>();
				prgmDesc = new ArrayList<String>();
				prgmLocation = new ArrayList<String>();
				prgmImages = new ArrayList<String>();

				if (!"null".equals(response)) {
					try {
						// Only the top-level type decides the branch: an object means no ads, and
						// an array is one page of ads.
						Object json = new JSONTokener(response).nextValue();
					 if (json instanceof JSONObject){
						Toast.makeText(getActivity(), "No add found for this Category",
								Toast.LENGTH_LONG).show();
					}
						else if (json instanceof JSONArray){
						JSONArray jsonArray = new JSONArray(response);
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObj = jsonArray.getJSONObject(i);

							prgmAddId.add(jsonObj.getString("ad_id"));

							// For example, an ad_price of "25" is shown as "$ 25".
							prgmPrices.add("$ "+jsonObj.getString("ad_price"));

							prgmDesc.add(jsonObj.getString("ad_title") + " ...");

                            prgmLocation.add(jsonObj.getString("ad_address"));

							prgmImages
							.add("https://ads-portal.example/img/ads/"+jsonObj.getString("ad_img1"));

						}

						gvSpecificAdds.setAdapter(new ImageAdapterForAdds(
								getActivity(), prgmAddId, prgmImages,
								prgmPrices, prgmDesc, prgmLocation));
						Utility.setDynamicHeight(gvSpecificAdds);
						btnMore.setVisibility(View.VISIBLE);
						// The listener is set again on every successful reply, and the button
						// holds only the latest one.
						btnMore.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// load the next page of 16 ads
								offset = offset + 16;
								// Volley builds the body later through getParams, which reads the
								// raised offset, so the second press sends offset 32.
								postrequestforSpecificAdds(URLADDS);
							}
						});
					}
					} catch (JSONException e) {

						// A missing key stops the loop before setAdapter, so the grid keeps
						// whatever it showed before.
						e.printStackTrace();
					}

				}

				else
					Toast.makeText(getActivity(),
							"No Ads available!!",
							Toast.LENGTH_SHORT).show();

			}
		}, new Response.ErrorListener() {


			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only logged, and the user sees no message.
				error.printStackTrace();

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Only the category branch sends offset, so for the user's own ads a More press
				// asks for the same list again.
				Map<String, String> hashMapToR = new HashMap<String, String>();

				// category "000" means the current user's own ads
				if ( !(getArguments().getString("categoryId").equals("000"))) {

					hashMapToR.put("action",   "getadbycat");
					hashMapToR.put("cat_id",getArguments().getString("categoryId"));
                    hashMapToR.put("offset", Integer.toString(offset));
				}
				else {
					hashMapToR.put("action", "getadbyuser");
					hashMapToR.put("user_id", sp.getString("id",""));
				}
				return hashMapToR;
			}

		};
		// Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
		// multiplier.
		stringPostFilter.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(stringPostFilter);

	}

}
