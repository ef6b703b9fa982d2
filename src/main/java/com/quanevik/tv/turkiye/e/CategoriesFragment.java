/*
 * Shows a vertical list of categories fetched over HTTP with AsyncHttpClient and parsed by
 * ResponseParser. onCreateView builds the list and progress bar and then starts the request. The
 * request's callbacks switch between progress, content and a retry button found in the activity's
 * layout. A failed request leaves a retry button that repeats the same request.
 */
package com.quanevik.tv.turkiye.e;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanevik.tv.turkiye.R;
import com.quanevik.tv.turkiye.adapter.CategoryAdapter;
import com.quanevik.tv.turkiye.model.Category;
import com.quanevik.tv.turkiye.remote.ApiUrls;
import com.quanevik.tv.turkiye.remote.ResponseParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class CategoriesFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private ArrayList<Category> categories;
    private ProgressBar progressBar;
    
    public static CategoriesFragment newInstance() {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadCategories() {
        // The URL is built from the activity, so this must run while the fragment is attached, as
        // it is when called from onCreateView.
        new AsyncHttpClient().get(ApiUrls.getCategoriesUrl(getActivity()), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // A fragment that has left its activity, as on leaving or rotating the screen,
                // ignores its request's callbacks.
                if (!isAdded()) return;
                // Passing the retry button as the error view hides it again when a retried request
                // starts.
                switchVisibility(true, progressBar, recyclerView,
                        getActivity().findViewById(R.id.button_categories_retry));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!isAdded()) return;
                Log.e("Response", "response: " + new String(responseBody));
                // Each success replaces both the list and the adapter rather than updating the old
                // ones.
                categories = ResponseParser.parseCategories(responseBody);
                adapter = new CategoryAdapter(categories);
                recyclerView.setAdapter(adapter);
                switchVisibility(false, progressBar, recyclerView,
                        getActivity().findViewById(R.id.button_categories_retry));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!isAdded()) return;
                Button btnRetry = getActivity().findViewById(R.id.button_categories_retry);
                // The list is shown even on failure, so it stays empty or keeps the categories
                // from an earlier success.
                switchVisibility(false, progressBar, recyclerView, btnRetry);
                Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                // Setting the listener on every failure replaces the previous one, so one tap
                // starts one new request.
                btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCategories();
                    }
                });
                btnRetry.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_categories, container, false);
        recyclerView = v.findViewById(R.id.recycler_categories);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = v.findViewById(R.id.progressbar_categories);
        // The progress bar and list must be assigned before this call, because onStart uses them.
        loadCategories();
        return v;
    }
}
