/*
 * Backs a paged list of the user's earning history, fetched ten entries at a time from
 * getHistoryAction for the userId given at construction. getView fills a row from the entry at its
 * position. When the last row is drawn with no load running and pages left, it calls loadNextPage,
 * which shares page, totalPages and loading with it. totalPages begins at 0, so the caller must
 * call loadNextPage once to start.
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
import com.pridemex.indo.objects.HistoryEarn;
import com.pridemex.indo.utils.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"ViewHolder", "InflateParams"})
public class HistoryEarnAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HistoryEarn> items;
    private LoadListener listener;
    // Set from the server total in onResult; held at 0 while a request is pending so getView
    // cannot trigger another.
    private int totalPages;
    private boolean loading;
    // Advanced right after the request is issued, so it always names the next page to fetch.
    private int page;
    private String userId;
    private LayoutInflater inflater = null;

    public HistoryEarnAdapter(Activity a, String userId, LoadListener listener) {
        this.activity = a;
        this.page     = 1;
        this.userId   = userId;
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
        View vi = inflater.inflate(R.layout.item_history_earn, null);

        TextView txtDate  = (TextView) vi.findViewById(R.id.item_history_earn_date);
        TextView txtMoney = (TextView) vi.findViewById(R.id.item_history_earn_money);
        TextView txtContent = (TextView) vi.findViewById(R.id.item_history_earn_content);

        HistoryEarn history = items.get(position);

        try {
            txtDate.setText(history.getCreateDate());
            txtContent.setText(history.getContent());
            // The sign is read from the money's text form: anything not starting with "-" gets a
            // "+" prefix, so 0 shows with a plus, while negative amounts get no extra sign.
            if(!(history.getMoney() + "").startsWith("-")) {
                txtMoney.setText("+" + AppHelper.formatMoney(history.getMoney()) + "C");
            } else {
                txtMoney.setText(AppHelper.formatMoney(history.getMoney()) + "C");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (position == getCount() - 1 && !loading && page <= totalPages)
        {
            loadNextPage();
        }
        return vi;
    }

    public void loadNextPage() {
        totalPages = 0;
        ApiClient api = new ApiClient();
        api.getHistoryAction(userId, page, 10, new RequestCallback() {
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
                        int totals = result.getInt("total");

                        JSONArray jArray  = result.getJSONArray("data");

                        ArrayList<HistoryEarn> newArrayList = JsonConvert.DeserializeArray(HistoryEarn.class, jArray);
                        // An empty page leaves the list unchanged and skips the redraw.
                        if (newArrayList.size() > 0) {
                            items.addAll(newArrayList);
                            notifyDataSetChanged();
                        }

                        // Example: total 10 gives 1.0 and then 1 page; total 11 gives 1.1 and then
                        // 2 pages.
                        float pages  = Float.parseFloat(totals + "") / 10;
                        totalPages  = (int) Math.ceil(pages);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reached after success and after a caught exception alike, so the listener gets
                // one finish per response.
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

}
