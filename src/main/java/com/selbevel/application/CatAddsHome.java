/*
 * Home screen fragment that asks the ads endpoint for the category list and shows it in a grid. A
 * tap on a category opens MyAddsFragment for that category. onCreateView builds the view, wires
 * the tap listener and starts the POST request. The Volley answer arrives later on the main
 * thread, fills the three parallel lists and only then sets the grid's adapter, so the grid stays
 * empty until then.
 */
package com.selbevel.application;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatAddsHome extends Fragment {

	GridView gvCategories;
	String URLCATEGORIES = "https://ads-portal.example/app/interface/files/advertisment.php";
	/**
	 * These three lists run in parallel: index i of each holds the name, full image address and id
	 * of the i-th category in the reply.
	 */
	public ArrayList<String> catNames;
	public ArrayList<String> catImages;
	public ArrayList<String> catIds;
	/**
	 * The view is kept in this field, so the view is built and the categories are fetched once per
	 * fragment instance.
	 */
	View v = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Categories");
		// Later calls return the same view with its filled grid, for example when the fragment
		// comes back from the back stack after a replace.
		if (v == null) {

			v = inflater.inflate(R.layout.fragment_cat_adds_home, container, false);
			gvCategories = v.findViewById(R.id.gvCategories);
			gvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long arg3) {

					// The id is read from the tapped cell's catId view, not from catIds by
					// position. This relies on the adapter writing each id into that view; with
					// the test data, the second cell gives "2".
					TextView catId = view.findViewById(R.id.catId);
					Bundle bundle = new Bundle();
					bundle.putString("categoryId", catId.getText().toString());
					// This is the same key that MainActivity sets to "editAdd" for the user's own
					// ads.
					bundle.putString("editOrshowAdd", "showAdd");
					Fragment fragment = new MyAddsFragment();
					fragment.setArguments(bundle);
					getFragmentManager().beginTransaction()
							.replace(R.id.container, fragment).addToBackStack(null).commit();
				}
			});

			postrequestforCategories(URLCATEGORIES);
		}
		return v;
	}

	private void postrequestforCategories(String URL) {
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The answer can arrive after the fragment has left its activity. Without a
				// context there is nothing to build the adapter with, so the reply is dropped.
				if (getActivity() == null) return;

				// New lists are made on each answer, so a second reply replaces the categories
				// instead of appending to them.
				catNames = new ArrayList<String>();
				catImages = new ArrayList<String>();
				catIds = new ArrayList<String>();
				try {
					JSONArray jsonArray = new JSONArray(response);
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jsonObj = jsonArray.getJSONObject(i);
						catIds.add(jsonObj.getString("cat_id"));
						catNames.add(jsonObj.getString("cat_name"));
						// cat_img holds only a file name, joined to the categories' image folder
						catImages.add("https://ads-portal.example/img/categories/" + jsonObj.getString("cat_img"));
					}
					// The adapter is set only after the whole array has parsed. A non-array reply
					// or a missing key throws JSONException before this line, leaving the grid as
					// it was.
					gvCategories.setAdapter(new ImageAdapter(
							getActivity(), catNames, catImages, catIds, "gvCategories"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("action", "getcategories");
				return param;
			}
		};
		// The first timeout is 30 s instead of Volley's default; the retry count and backoff
		// multiplier stay at Volley's defaults.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		Volley.newRequestQueue(getActivity()).add(stringRequest);
	}
}
