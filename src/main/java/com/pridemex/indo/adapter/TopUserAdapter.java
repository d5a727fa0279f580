/*
 * Shows a ranked leaderboard of users by earnings, loaded in one request from topMakeMoney with no
 * paging. loadTopUsers replaces the whole list on success and redraws. getView then colours the
 * rank badge by position and shows the 1-based rank, the name, the formatted earnings and an
 * avatar built from the user's Facebook id.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pridemex.indo.R;
import com.pridemex.indo.api.ApiClient;
import com.pridemex.indo.objects.TopUser;
import com.pridemex.indo.prefs.AppState;
import com.pridemex.indo.utils.AppHelper;
import com.pridemex.indo.widget.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"ViewHolder", "InflateParams"})
public class TopUserAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<TopUser> items;
    private LoadListener listener;
    // Taken from the activity in the constructor and used to inflate a new row on each getView
    // call.
    private LayoutInflater inflater = null;

    public TopUserAdapter(Activity a, LoadListener listener) {
        this.activity = a;
        this.listener = listener;
        this.items = new ArrayList<>();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = AppState.createRoundedDisplayOptions(R.drawable.icon, a);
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

    // Rounded options with the app icon as fallback, shared by all avatar loads.
    DisplayImageOptions imageOptions;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.item_top_user, null);

        TextView txtRank   = (TextView) vi.findViewById(R.id.item_top_user_rank);
        TextView txtMoney  = (TextView) vi.findViewById(R.id.item_top_user_money);
        TextView txtName   = (TextView) vi.findViewById(R.id.item_top_user_name);

        NetworkImageView  imgAvatar  = (NetworkImageView) vi.findViewById(R.id.item_top_user_avatar);


        TopUser user = items.get(position);

        // Positions 0, 1 and 2 get red, orange and blue badges; each later row is gray, so
        // position 5 shows rank 6 on gray.
        switch (position) {
            case 0:
                txtRank.setBackgroundResource(R.drawable.top_red);
                break;
            case 1:
                txtRank.setBackgroundResource(R.drawable.top_orange);
                break;
            case 2:
                txtRank.setBackgroundResource(R.drawable.top_blue);
                break;
            default:
                txtRank.setBackgroundResource(R.drawable.top_gray);
                break;
        }

        try {

            txtRank.setText((position + 1) + "");
            txtName.setText(user.getName());
            txtMoney.setText(AppHelper.formatMoney(user.getEarnMoney()) + " C");

            // The avatar URL is derived from the Facebook id. Errors in this block are caught, so
            // a bad entry still yields a row with whatever fields were set.
            imgAvatar.setCornerRadius(8).setImageCircle(AppHelper.getAvatarUrl(user.getFacebookId()), imageOptions);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return vi;
    }

    // Unlike the paged adapters there is no loading flag, so a second call while one is pending
    // sends another request; each response with code 0 replaces the list.
    public void loadTopUsers() {
        ApiClient api = new ApiClient();
        api.topMakeMoney(new RequestCallback() {
            @Override
            public void onStart() {
                listener.onLoadStart();
            }

            @Override
            public void onResult(Object object) {
                try {
                    JSONObject result = (JSONObject) object;
                    int code = result.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = result.getJSONArray("data");
                        // The list is swapped for the deserialized array, so a repeated load does
                        // not duplicate users.
                        items = JsonConvert.DeserializeArray(TopUser.class, jsonArray);
                        notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Called after success, a non-zero code or a caught exception; in the last two
                // cases the previous list stays visible.
                listener.onLoadFinish();
            }

            @Override
            public void onMessage(String message) {
                listener.onLoadFinish();
            }
        });

    }


}
