/*
 * Backs a numbered list of notifications fetched ten per page from getListNotify, which takes no
 * user argument. loadNextPage appends each page, and getView triggers it on the last row while
 * pages remain. refresh instead clears state, fetches page 1, replaces the list outright and saves
 * the id of its first entry through PreferenceStore. Both loaders share page, totalPages and
 * loading with getView. totalPages starts at 0, so one of them must be called before scrolling
 * loads anything.
 */
package com.pridemex.indo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.api.RequestCallback;
import com.library.utl.JsonConvert;
import com.pridemex.indo.R;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.objects.Notify;
import com.pridemex.indo.prefs.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"ViewHolder", "InflateParams"})
public class NotifyAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Notify> items;
    private LoadListener listener;
    private int totalPages;
    private boolean loading;
    private int page;
    // Store obtained from PreferenceStore.getInstance; only refresh uses it, to save a
    // notification id.
    PreferenceStore notifyStore;
    private LayoutInflater inflater = null;

    public NotifyAdapter(Activity a, LoadListener listener) {
        this.activity = a;
        this.notifyStore = PreferenceStore.getInstance(a);
        this.page     = 1;
        this.listener = listener;
        this.loading  = false;
        this.items = new ArrayList<>();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.item_notify, null);

        TextView txtRank  = (TextView) vi.findViewById(R.id.item_notify_rank);
        TextView txtTitle = (TextView) vi.findViewById(R.id.item_notify_title);

        Notify n = items.get(position);

        try {
            // The rank is the 1-based list position, not a field of the notification.
            txtRank.setText((position + 1) + "");
            txtTitle.setText(n.getContent());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Example: total 34 gives 4 pages; loads continue while page is 2, 3 or 4 and stop when it
        // reaches 5.
        if (position == getCount() - 1 && !loading && page <= totalPages)
        {
            loadNextPage();
        }
        return vi;
    }

    public void loadNextPage() {
        // Kept at 0 until the response arrives, so getView cannot start a second request for the
        // same page.
        totalPages = 0;
        ApiClient api = new ApiClient();
        api.getListNotify(page, 10, new RequestCallback() {
            @Override
            public void onStart() {
                loading = true;
                listener.onLoadStart();
            }

            @Override
            public void onResult(Object object) {
                try {
                    JSONObject result = (JSONObject) object;
                    int code = result.getInt("code");
                    if (code == 0) {
                        JSONArray jArray  = result.getJSONArray("data");
                        ArrayList<Notify> newArray = JsonConvert.DeserializeArray(Notify.class, jArray);
                        if (newArray.size() > 0) {
                            items.addAll(newArray);
                            notifyDataSetChanged();
                        }
                        // The total is read after the items are added; if it is missing, the catch
                        // is taken and totalPages stays 0.
                        float pages  = Float.parseFloat(result.getInt("total") + "") / 10;
                        totalPages   = (int) Math.ceil(pages);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                loading = false;
                listener.onLoadFinish();
            }

            @Override
            public void onMessage(String message) {
                loading = false;
                listener.onLoadFinish();
            }
        });
        page++;
    }

    // Unlike loadNextPage, onStart here does not notify the listener; page is 2 once the call
    // returns.
    public void refresh() {
        totalPages = 0;
        page = 1;
        items.clear();
        notifyDataSetChanged();
        ApiClient api = new ApiClient();
        api.getListNotify(page, 10, new RequestCallback() {
            @Override
            public void onStart() {
                loading = true;
            }

            @Override
            public void onResult(Object object) {
                try {
                    JSONObject result = (JSONObject) object;
                    int code = result.getInt("code");
                    if (code == 0) {
                        JSONArray jArray  = result.getJSONArray("data");
                        // Replaces the list object with the page-1 result instead of appending to
                        // the list cleared above.
                        items = JsonConvert.DeserializeArray(Notify.class, jArray);
                        notifyDataSetChanged();

                        float pages  = Float.parseFloat(result.getInt("total") + "") / 10;
                        totalPages   = (int) Math.ceil(pages);

                        // remember the newest notification id
                        if (items.size() > 0) {
                            // Only the first entry's id is saved, and nothing is saved when the
                            // page is empty.
                            notifyStore.saveNotifyId(items.get(0).getId());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                loading = false;
                listener.onLoadFinish();
            }

            // A message callback still clears loading and reports the finish, leaving the list
            // empty after the earlier clear.
            @Override
            public void onMessage(String message) {
                loading = false;
                listener.onLoadFinish();
            }
        });
        page++;
    }
}
