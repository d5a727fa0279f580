/*
 * Backs a list of advertised apps the user keeps, loaded ten per page from loadKeepApps. getView
 * builds each row and, when the last row is drawn with no load running and pages left, calls
 * loadNextPage. loadNextPage and refresh handle responses the same way: they keep only apps still
 * installed on the device and report the rest through reopenAdvertise. Both loaders and getView
 * share page, totalPages and loading, and totalPages starts at 0, so getView loads nothing until
 * the caller invokes loadNextPage or refresh.
 */
package com.pridemex.indo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.api.RequestCallback;
import com.library.utl.JsonConvert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pridemex.indo.R;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.objects.Advertise;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.widget.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"ViewHolder", "InflateParams"})
public class AdvertiseAdapter extends BaseAdapter {
    private Activity activity;
    // Told when paging starts and ends; refresh only reports the end.
    private LoadListener listener;
    private ArrayList<Advertise> advertises;
    // Page count from the last good response; 0 while a request is pending or after a non-zero
    // code, which stops auto-loading.
    private int totalPages;
    // Set in onStart and cleared in onResult or onMessage, so getView cannot start a second load
    // while one is pending.
    private boolean loading;
    // Next page to request, starting at 1; advanced as soon as a request is issued, not when it
    // completes.
    private int page;
    // The inflater of this adapter's own activity.
    private LayoutInflater inflater = null;

    public AdvertiseAdapter(Activity a, LoadListener listener) {
        this.activity = a;
        this.page = 1;
        this.listener = listener;
        this.loading = false;
        this.advertises = new ArrayList<>();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = AppState.createRoundedDisplayOptions(R.drawable.icon, a);
    }

    @Override
    public int getCount() {
        return advertises.size();
    }

    @Override
    public Object getItem(int position) {

        return advertises.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    // Rounded options with the app icon as placeholder, built once in the constructor and shared
    // by every row's image load.
    DisplayImageOptions imageOptions;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // A new row is inflated on each call and convertView is not reused, hence the suppressed
        // ViewHolder lint warning.
        View vi = inflater.inflate(R.layout.item_advertise, null);

        TextView txtName   = (TextView) vi.findViewById(R.id.item_advertise_tv_name);
        TextView txtMoney  = (TextView) vi.findViewById(R.id.item_advertise_tv_money);
        TextView txtStatus = (TextView) vi.findViewById(R.id.item_advertise_tv_status);
        NetworkImageView imgIcon = (NetworkImageView) vi.findViewById(R.id.item_advertise_img_icon);
        ImageView iconFinish = (ImageView) vi.findViewById(R.id.item_advertise_icon_status);

        Advertise advertise = advertises.get(position);
        try {

            txtName.setText(advertise.getName());
            imgIcon.setCornerRadius(8).setImageCircle(advertise.getIcon(), imageOptions);

            // Every row gets the same reopen label and confirm icon; only name, icon and price
            // differ between advertises.
            txtStatus.setText(R.string.advertise_textview_reopen);
            iconFinish.setBackgroundResource(R.drawable.icon_confirm);
            txtMoney.setText("+ " + advertise.getPriceUser() + " C");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Example: total 23 gives totalPages 3; after the first load page is 2, so reaching the
        // last row loads pages 2 and 3, and at page 4 loading stops.
        if (position == getCount() - 1 && !loading && page <= totalPages) {
            loadNextPage();
        }
        return vi;
    }

    // Reports this advertise id as uninstalled for the current Facebook user; the callbacks are
    // empty, so the result is not used.
    public void reopenAdvertise(int id) {
        ApiClient client = new ApiClient();
        client.notifyUnInstallApp(AppState.userInfo.getFacebookId(), id, new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(Object result) {
            }

            @Override
            public void onMessage(String message) {
            }
        });
    }

    public void loadNextPage() {
        // Zeroing totalPages first keeps page <= totalPages false in getView until the response
        // sets it again.
        totalPages = 0;
        ApiClient api = new ApiClient();
        api.loadKeepApps(AppState.userInfo.getFacebookId(), AppState.getImei(), page, 10, new RequestCallback() {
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

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = (JSONObject) jArray.get(i);
                            Advertise advertise = JsonConvert.DeserializeObject(Advertise.class, jObject);

                            // Advertises whose app is no longer installed are not shown; each is
                            // reported through reopenAdvertise instead.
                            if (!AppHelper.isAppInstalled(activity, advertise.getIdApp())) {
                                reopenAdvertise(advertise.getId());
                            } else {
                                advertises.add(advertise);
                            }
                        }
                        notifyDataSetChanged();
                        // Ten per page, rounded up: total 15 gives 1.5 and then 2 pages.
                        float pages  = Float.parseFloat(totals + "") / 10;
                        totalPages  = (int) Math.ceil(pages);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reached after success and after a caught parse error alike, so the listener gets
                // a finish for either.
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

    // Clears the list and reloads page 1. Unlike loadNextPage, its onStart does not call
    // listener.onLoadStart. When the call returns, page is 2.
    public void refresh() {
        totalPages = 0;
        page = 1;
        advertises.clear();
        notifyDataSetChanged();
        ApiClient api = new ApiClient();
        api.loadKeepApps(AppState.userInfo.getFacebookId(), AppState.getImei(), page, 10, new RequestCallback() {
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
                        int totals = result.getInt("total");
                        JSONArray jArray  = result.getJSONArray("data");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = (JSONObject) jArray.get(i);
                            Advertise advertise = JsonConvert.DeserializeObject(Advertise.class, jObject);

                            if (!AppHelper.isAppInstalled(activity, advertise.getIdApp())) {
                                reopenAdvertise(advertise.getId());
                            } else {
                                advertises.add(advertise);
                            }
                        }
                        notifyDataSetChanged();
                        float pages  = Float.parseFloat(totals + "") / 10;
                        totalPages  = (int) Math.ceil(pages);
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
}
