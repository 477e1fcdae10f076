/*
 * Builds a side menu whose header shows the saved user name and image, and whose list holds five
 * fixed rows followed by three news-channel rows. newsList fetches the channel list, caches it as
 * JSON under "news" in the "calculator" preferences, and falls back to that cache when the request
 * fails; either way setData then builds the rows. Clicking a channel row either chains getNews and
 * getNewshtml to open the latest item in a web page, or opens NewsActivity for the channel. The
 * shared editor and progress dialog are fields reused across these calls.
 */
package com.miletor.calculator.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miletor.calculator.R;
import com.miletor.calculator.activity.AboutActivity;
import com.miletor.calculator.activity.CustomizationActivity;
import com.miletor.calculator.activity.FunctionActivity;
import com.miletor.calculator.activity.InformationActivity;
import com.miletor.calculator.activity.LanguageSelectActivity;
import com.miletor.calculator.activity.LoginActivity;
import com.miletor.calculator.activity.NewsActivity;
import com.miletor.calculator.activity.QueryWebActivity;
import com.miletor.calculator.activity.ShareActivity;
import com.miletor.calculator.activity.VersionActivity;
import com.miletor.calculator.adapter.MenuLeftFragmentAdapter;
import com.miletor.calculator.modle.News;
import com.miletor.calculator.modle.User;
import com.miletor.calculator.util.ContextData;
import com.miletor.calculator.util.HttpUtil;
import com.miletor.calculator.util.MyImageLoader;
import com.miletor.calculator.view.MyImageView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**数据*/
    private ArrayList<String> list;
    /**
     * Null until a channel list has been parsed from the server or the cache; setData and
     * onItemClick treat null or a short list as having no network.
     */
    private ArrayList<News> newslist;
    private ListView listView;
    private MyImageView myImageView;
    private MenuLeftFragmentAdapter adapter;
    private String userName;
    /**
     * Editor on the "calculator" preferences, created in onViewCreated; newsList's cache write and
     * setNews both need it, so neither may run before the view is created.
     */
    private SharedPreferences.Editor editor;
    /**
     * Progress dialog created once by getNews and then reused; getNews or getNewshtml closes it on
     * every reply.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_left, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences preferences = getActivity().getSharedPreferences("calculator", Context.MODE_PRIVATE);
        // Read only once, here; the header text and the header click both use this value until the
        // view is created again.
        userName = preferences.getString("userName", "");
        editor = this.getActivity().getSharedPreferences("calculator", Context.MODE_PRIVATE).edit();
        listView = (ListView) view.findViewById(R.id.menuleft_listview);
        view.findViewById(R.id.menuleft_share).setOnClickListener(this);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("calculator", Context.MODE_PRIVATE);
        String imgPath = sharedPreferences.getString("imgpath", "");

        myImageView = (MyImageView) view.findViewById(R.id.menu_left_iv);
        // The image path defaults to an empty string when nothing is saved, and that value is
        // passed to the loader unchanged.
        MyImageLoader.LocalImage(getActivity(), imgPath, myImageView, null);

        TextView name = (TextView) view.findViewById(R.id.menu_left_name);
        if (StringUtils.isNotBlank(userName)) {
            name.setText(userName);
        } else {
            name.setText(getActivity().getResources().getString(R.string.not_login));
        }

        // The header opens the profile screen when logged in and the login screen when not; see
        // onClick.
        view.findViewById(R.id.menu_left_layout).setOnClickListener(this);

        // The list has no adapter until a reply or the cache reaches setData, so it stays empty
        // while the request runs.
        newsList();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the image is reloaded on resume, so a changed picture shows on return; the name
        // stays as read in onViewCreated.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("calculator", Context.MODE_PRIVATE);
        String imgPath = sharedPreferences.getString("imgpath", "");
        MyImageLoader.LocalImage(getActivity(), imgPath, myImageView, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 5 to 7, the news rows, copy the temporary news flag.
        if (position == 5 || position == 6 || position == 7) {
            setNews();
        }
        Intent intent = new Intent();
        // Positions match the order in which setData adds rows: 0 to 4 are fixed screens, and 5 to
        // 7 are channels 0 to 2 of newslist.
        switch (position) {
            //语言
            case 0:
                intent.setClass(getActivity(), LanguageSelectActivity.class);
                startActivity(intent);
                break;
            //设置
            case 1:
                intent.setClass(getActivity(), CustomizationActivity.class);
                startActivity(intent);
                break;

            //功能介绍

            case 2:
                intent.setClass(getActivity(), FunctionActivity.class);
                startActivity(intent);
                break;
            //版本升级
            case 3:
                intent.setClass(getActivity(), VersionActivity.class);
                startActivity(intent);
                break;
            //关于
            case 4:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case 5:
                // Only a null list gives the toast here; an empty list leaves the row silent. The
                // first channel goes through getNews, not NewsActivity.
                if (newslist == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.Network_failure), Toast.LENGTH_LONG).show();
                    return;
                }
                // Each news position opens its channel only when the list has that many; setData
                // shows the no-network label on the others.
                if (newslist.size() > 0) {
                    String channel_id = newslist.get(0).getChannel_id();
                    getNews(channel_id);
                }
                break;
            case 6:
                // For example, with two channels, row 6 opens channel index 1 while row 7 shows
                // the toast; the extra "Channel_id" carries the channel id to NewsActivity.
                if (newslist == null || newslist.size() < 2) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.Network_failure), Toast.LENGTH_LONG).show();
                    return;
                }
                String channel_id2 = newslist.get(1).getChannel_id();
                intent.setClass(getActivity(), NewsActivity.class);
                intent.putExtra("Channel_id", channel_id2);

                startActivity(intent);
                break;
            case 7:
                if (newslist == null || newslist.size() < 3) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.Network_failure), Toast.LENGTH_LONG).show();
                    return;
                }
                String channel_id3 = newslist.get(2).getChannel_id();
                intent.setClass(getActivity(), NewsActivity.class);
                intent.putExtra("Channel_id", channel_id3);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The header click picks its screen from userName as read in onViewCreated, not from the
        // current preferences.
        switch (v.getId()) {
            case R.id.menu_left_layout:

                if (StringUtils.isNotBlank(userName)) {
                    intent.setClass(getActivity(), InformationActivity.class);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.menuleft_share:
                intent.setClass(getActivity(), ShareActivity.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * 新闻列表
     */
    public void newsList() {

        RequestParams params = new RequestParams();
        // The channel id sent is fixed, so the three news rows always come from the channel list
        // of this one id.
        params.put("channelId", 70);

        HttpUtil.get("/channel/getChannelList.slh", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    // state is turned into a string and then an int, so it may arrive as a number
                    // or as text; only 0 counts as success, and any other value leaves newslist
                    // and the menu unchanged.
                    int state = Integer.valueOf("" + response.get("state"));
                    if (state == 0) {
                        String data = String.valueOf("" + response.get("result"));
                        newslist = (ArrayList<News>) com.alibaba.fastjson.JSONObject.parseArray(data, News.class);
                        // The parsed list is turned back into JSON and stored, so that a later
                        // failed request can rebuild the same rows from the cache.
                        String news = com.alibaba.fastjson.JSONObject.toJSONString(newslist);
                        editor.putString("news", news);
                        editor.apply();
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // An answer that comes after the fragment has left its activity has no menu to fill.
                if (getActivity() == null) {
                    return;
                }
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("calculator", Context.MODE_PRIVATE);
                String data = sharedPreferences.getString("news", "");
                // With nothing cached, newslist stays as it was, so on a first run setData shows
                // the no-network label on all three news rows.
                if (!"".equals(data)) {
                    newslist = (ArrayList<News>) com.alibaba.fastjson.JSONObject.parseArray(data, News.class);
                }
                setData();
            }
        });
    }

    /**
     * Rebuilds the whole menu list and adapter each call; a news index without a channel gets the
     * no-network label. Does nothing once the fragment has left its activity.
     */
    public void setData() {
        if (getActivity() == null) {
            return;
        }

        list = new ArrayList<String>();
        // Each add uses the current size as its index, so the rows are simply appended in position
        // order 0 to 7.
        list.add(0, getActivity().getResources().getString(R.string.language));
        list.add(1, getActivity().getResources().getString(R.string.me_setting));
        list.add(2, getActivity().getResources().getString(R.string.introduce));
        list.add(3, getActivity().getResources().getString(R.string.versions));
        list.add(4, getActivity().getResources().getString(R.string.about));
        if (newslist != null) {
            // Worked example: a list of one channel gives its name on row 5 and the no-network
            // label on rows 6 and 7.
            list.add(5, newslist.size() > 0 ? newslist.get(0).getChannel_name() : getActivity().getString(R.string.No_network));
            list.add(6, newslist.size() > 1 ? newslist.get(1).getChannel_name() : getActivity().getString(R.string.No_network));
            list.add(7, newslist.size() > 2 ? newslist.get(2).getChannel_name() : getActivity().getString(R.string.No_network));
        } else {
            list.add(5, getActivity().getString(R.string.No_network));
            list.add(6, getActivity().getString(R.string.No_network));
            list.add(7, getActivity().getString(R.string.No_network));
        }

        // A new adapter is built on every call rather than the old one being refreshed.
        adapter = new MenuLeftFragmentAdapter(getActivity(), list);
        listView.setAdapter(adapter);
    }

    public void getNews(String cid) {
        if (dialog == null) {
            // ContextData.progressBar needs an attached activity the first time; after that the
            // same dialog object is shown again.
            dialog = ContextData.progressBar(getActivity());
        }
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("cid", cid);    //栏目id
        params.put("pageNo", 1);    //页数
        // Asks for page 1 with one item per page, so the result holds at most the first news item
        // of the channel.
        params.put("pageSize", 1); //每页的条数

        HttpUtil.get("/content/findAllNews.slh", params, new HttpUtil.JsonReplyHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int state = Integer.valueOf("" + response.get("state"));
                    if (state == 0) {
                        String data = String.valueOf("" + response.get("result"));
                        // The items are parsed as User objects; only their content and user ids
                        // are read from them.
                        ArrayList<User> list = (ArrayList<User>) com.alibaba.fastjson.JSONObject.parseArray(data, User.class);
                        // Only a channel with news goes on to getNewshtml, which closes the dialog.
                        if (list.size() > 0) {
                            String aid = list.get(0).getContent_id();
                            String user_id = list.get(0).getUser_id();
                            getNewshtml(aid, user_id);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when state is not 0, the list is empty, or parsing threw, so the dialog
                // never stays open on these paths.
                dialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The failure path posts the cancel and the toast as a Runnable through a new
                // Handler, instead of running them directly in the callback.
                new Handler().post(new Runnable() {
                    public void run() {
                        dialog.cancel();
                        Toast.makeText(getActivity(), getResources().getString(R.string.Network_failure), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Relies on the dialog that getNews created and showed; it is meant to be called only from
     * getNews's success path.
     */
    public void getNewshtml(String aid, String user_id) {
        RequestParams params = new RequestParams();
        params.put("aid", aid);    //内容id


        HttpUtil.get("/content/getContentUrl.slh", params, new HttpUtil.JsonReplyHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The dialog is closed first, so it closes on any successful reply, even one whose
                // state is not 0 or that fails to parse.
                dialog.cancel();
                try {
                    int state = Integer.valueOf("" + response.get("state"));
                    if (state == 0) {
                        String data = String.valueOf("" + response.get("result"));
                        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(data);
                        // The concatenation with an empty string turns a missing "strUrl" into the
                        // text "null" rather than a null extra.
                        String url = String.valueOf("" + json.get("strUrl"));
                        Intent intent = new Intent();
                        // The page opens in QueryWebActivity with the url and the news-details
                        // title as extras.
                        intent.setClass(getActivity(), QueryWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", getActivity().getResources().getString(R.string.news_details));
                        startActivity(intent);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                new Handler().post(new Runnable() {
                    public void run() {
                        dialog.cancel();
                        Toast.makeText(getActivity(), getResources().getString(R.string.Network_failure), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    /**
     * Copies the int under "isNewsTemporary", which is 0 when it was never saved, into "isNews"
     * through the shared editor; apply writes in the background without waiting.
     */
    public void setNews() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("calculator", Context.MODE_PRIVATE);
        int isNews = sharedPreferences.getInt("isNewsTemporary", 0);
        editor.putInt("isNews", isNews);
        editor.apply();
    }
}
