/*
 * Shows one channel's news list and opens a tapped item in either a web page or a video player.
 * onCreate reads the channel id from the launching intent, and init requests the first page of
 * that channel's news. The success callback parses the reply into newsLists and binds it to the
 * list view. A tap stores the item's title, description, image and time in fields, then
 * getNewshtml asks the server for the item's content and starts QueryWebActivity or
 * VideoPlayerActivity, depending on whether a video link comes back. One progress dialog is
 * created on first use and shared by both requests.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.miletor.calculator.R;
import com.miletor.calculator.adapter.NewsAdapter;
import com.miletor.calculator.modle.NewsList;
import com.miletor.calculator.util.ContextData;
import com.miletor.calculator.util.HttpUtil;
import com.miletor.calculator.util.PublicMethod;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item-click listener, so taps on the list go straight to onItemClick.
 */
public class NewsActivity extends Activity implements AdapterView.OnItemClickListener{

    private ListView mListView;
    /**
     * Filled only by a getNews reply with state 0. onItemClick indexes into it by row position, so
     * it must be the same list the adapter shows.
     */
    private ArrayList<NewsList> newsLists;
    private NewsAdapter adapter;
    private ProgressDialog dialog;
    private String Channel_id;
    /**
     * These four fields hold the last tapped item's details. onItemClick writes them before
     * calling getNewshtml, and the video branch there copies them into the intent.
     */
    private String mTitle;
    private String Description;
    private String titleImage;
    private String mTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materialname);
        Intent intent = getIntent();
        // Passed unchanged as the cid request parameter; it is null if the extra is absent.
        Channel_id = intent.getStringExtra("Channel_id");
        // Sets up the shared page header with an empty title.
        PublicMethod.getInstance().init(this, "");
        init();
    }
    public void init(){
        mListView = (ListView) findViewById(R.id.material_listview);
        mListView.setOnItemClickListener(this);

        getNews(Channel_id);

    }

    /**
     * Fetches the channel's news and rebuilds the list; the list only changes when the reply's
     * state is 0.
     */
    public void getNews(String Channel_id){

        // The dialog is built once and reused, so getNews and getNewshtml show and cancel the same
        // instance.
        if (dialog == null) {
            dialog = ContextData.progressBar(this);
        }
        dialog.show();
        
        RequestParams params=new RequestParams();
        params.put("cid",Channel_id);
        // Asks for page 1 with a page size of 100, so at most the first hundred items of the
        // channel are listed; no later pages are requested.
        params.put("pageNo",1);
        params.put("pageSize",100);
        HttpUtil.get("/content/findAllNews.slh", params, new HttpUtil.JsonReplyHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Cancelled before parsing, so the dialog closes whatever the parse outcome.
                dialog.cancel();
                try {
                    // Concatenating with "" turns the state into text whatever its JSON type, so
                    // Integer.valueOf reads both 0 and "0". org.json's get throws JSONException
                    // when the key is missing, which lands in the catch below.
                    String state = "" + response.get("state");
                    Integer States= Integer.valueOf(state);
                    // Any non-zero state leaves the list unchanged and shows no message.
                    if(States==0){
                        String result=String.valueOf(""+response.get("result"));

                        // The result field is turned back into a JSON array string, parsed by
                        // fastjson into NewsList objects and cast to ArrayList.
                        newsLists= (ArrayList<NewsList>) com.alibaba.fastjson.JSONObject.parseArray(result,NewsList.class);
                        adapter=new NewsAdapter(NewsActivity.this,newsLists);
                        // A new adapter replaces the old one, so the whole list is redrawn from
                        // the new data.
                        mListView.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply shows the same network-failure message as a failed
                    // request.
                    Toast.makeText(NewsActivity.this,getResources().getString(R.string.Network_failure),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The cancel and the toast are queued on a Handler tied to the callback's thread
                // rather than run inline.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        Toast.makeText(NewsActivity.this,getResources().getString(R.string.Network_failure),Toast.LENGTH_LONG).show();
                    }
                });
            }

        });
    }

    /**
     * Looks up where one article's content lives. The reply's result object carries a page URL and
     * an optional video link.
     */
    public void getNewshtml(String contentId,String user_id){

        if (dialog == null) {
            dialog = ContextData.progressBar(this);

        }

        dialog.show();

        RequestParams params=new RequestParams();
        params.put("aid",contentId);

        HttpUtil.get("/content/getContentUrl.slh", params, new HttpUtil.JsonReplyHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                dialog.cancel();

                try {
                    String state = "" + response.get("state");
                    Integer States= Integer.valueOf(state);
                    if(States==0){
                        String result =




                                String.valueOf("" + response.get("result"));
                        com.alibaba.fastjson.JSONObject jsonObject =
                                com.alibaba.fastjson.JSONObject.parseObject(result);
                        // fastjson's get returns null for a missing key, and "" + null gives the
                        // text "null", so an absent field becomes "null".
                        String strUrl = String.valueOf("" + jsonObject.get("strUrl"));
                        String vodeo = String.valueOf("" + jsonObject.get("vodeo"));

                        Intent intent = new Intent();
                        // The video link counts as absent when it is empty or the text "null". In
                        // that case the page URL opens in QueryWebActivity under the news-details
                        // title. Example: {"strUrl":"u","vodeo":""} opens u in the web view.
                        if (vodeo == null || "".equals(vodeo) || "null".equals(vodeo)) {

                            intent.setClass(NewsActivity.this,QueryWebActivity.class);
                            intent.putExtra("url",strUrl);
                            intent.putExtra("title", getResources().getString(R.string.news_details));
                        } else {
                            String url = String.valueOf("" + jsonObject.get("vodeo"));

                            // When a video link is present, the player receives the link plus the
                            // title, time, description and title image that onItemClick saved.
                            intent.setClass(NewsActivity.this, VideoPlayerActivity.class);
                            intent.putExtra("url",url);
                            intent.putExtra("title",mTitle);//标题
                            intent.putExtra("mTime", mTime);//时间
                            intent.putExtra("Description",Description);//相关描述
                            intent.putExtra("titleImage",titleImage);//标题图片

                        }
                        startActivity(intent);

                    }

                } catch (JSONException e) {
                    // Parse failures here are only logged. The dialog was already cancelled above,
                    // and no screen opens.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        Toast.makeText(NewsActivity.this,getResources().getString(R.string.Network_failure),Toast.LENGTH_LONG).show();
                    }
                });
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Captures the tapped row's details before the request is sent, because the video branch
        // of getNewshtml reads them from these fields when the reply arrives.
        mTitle = newsLists.get(position).getTitle();
        Description = newsLists.get(position).getDescription();
        titleImage = newsLists.get(position).getTitle_img();
        mTime = newsLists.get(position).getSort_date();
        getNewshtml(newsLists.get(position).getContent_id(),newsLists.get(position).getUser_id());
    }
}
