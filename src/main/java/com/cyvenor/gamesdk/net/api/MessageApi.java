/*
 * Sends the four message-centre requests (message list, unread count, mark read, delete) as GET
 * calls that each carry one query parameter. Each public method builds its URL from an
 * ApiUrls.GameUrls entry and tags the Request with a string that is also in the static tags list
 * returned by getTags. It then passes the request to the inherited enqueue with a
 * ResponseCallback. That callback sends a transport failure, a missing body, or a body that
 * JsonParser.parseJson turns into null to handler.onError, and a parsed response object to
 * handler.onResponse. The only shared state is the lazily created singleton and the fixed tag
 * list.
 */
package com.cyvenor.gamesdk.net.api;

import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.main.callback.DelMessageHandler;
import com.cyvenor.gamesdk.main.callback.MessageListCallback;
import com.cyvenor.gamesdk.main.callback.ReadMessageHandler;
import com.cyvenor.gamesdk.main.callback.UnReadMessageCountHandler;
import com.cyvenor.gamesdk.main.resp.DelMessageResp;
import com.cyvenor.gamesdk.main.resp.MessageListResp;
import com.cyvenor.gamesdk.main.resp.ReadMessageResp;
import com.cyvenor.gamesdk.main.resp.UnReadMessageCountResp;
import com.cyvenor.gamesdk.net.ApiUrls;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MessageApi extends BaseApi {

    /**
     * Created on the first getInstance call; the constructor is private, so getInstance is the
     * only way to obtain an object.
     */
    private static MessageApi instance;
    private MessageApi() {
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the object exists. The
     * inner test, made under the class lock, stops two threads that both saw null from each
     * building an instance.
     */
    public static MessageApi getInstance() {
        if (instance == null) {
            synchronized (MessageApi.class) {
                if (instance == null) {
                    instance = new MessageApi();
                }
            }
        }
        return instance;
    }

    /**
     * Static and shared by every MessageApi; the static block fills it once and getTags returns
     * this same list object rather than a copy.
     */
    private static final ArrayList<Object> tags = new ArrayList<>();

    /**
     * Holds exactly the four tag strings that the request methods below pass to
     * Request.Builder.tag. A new request method whose tag should be in this list needs an entry
     * added here.
     */
    static
    {
        tags.add("requestMessageList");
        tags.add("readMessage");
        tags.add("delMessage");
        tags.add("getUnReadMessageCount");
    }
    /**
     * Supplies the BaseApi hook with the four tag strings used by the requests in this class.
     */
    @Override
    protected ArrayList<Object> getTags()
    {
        return tags;
    }

    /**
     * Marks one message as read by sending GET notifyReadUrl with an id parameter; for example, id
     * "42" gives ...?id=42, and addQueryParameter percent-encodes the value. With a null handler
     * the request is still sent but its outcome is ignored.
     */
    public void readMessage(String id ,final ReadMessageHandler handler)
    {
        //更新消息已读
        String url = HttpUrl.parse(ApiUrls.GameUrls.notifyReadUrl).newBuilder().addQueryParameter("id", id).toString();
        Request request = new Request.Builder().url(url).get().tag("readMessage").build();
        this.enqueue(request, new ResponseCallback() {
            @Override
            public void onFail(Call call, IOException e) {
                if(handler != null) {
                    handler.onError(e);
                }
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // The HTTP status code is never inspected. Any response whose body parses to a
                // non-null ReadMessageResp reaches onResponse, so error replies from the server
                // must be recognised from the parsed object.
                if( handler != null){
                    ResponseBody body = response.body();
                    // Both failure branches report a bare NullPointerException with no message, so
                    // the handler cannot tell a missing body from a null parse result.
                    if(body == null){
                        handler.onError( new NullPointerException());
                        return;
                    }
                    // OkHttp's body.string() reads the whole body into memory and may be called
                    // only once per response.
                    ReadMessageResp readMessageResp = JsonParser.parseJson(body.string(), ReadMessageResp.class);
                    if (readMessageResp == null) {
                        handler.onError( new NullPointerException());
                        return;
                    }
                    handler.onResponse(readMessageResp);
                }
            }
        });
    }

    /**
     * Asks for the unread-message count of one unionId through notifyCountUrl?unionId=...; the
     * callback works like the one in readMessage and differs only in parsing an
     * UnReadMessageCountResp.
     */
    public void getUnReadMessageCount(String unionId ,final UnReadMessageCountHandler handler)
    {
        //获取未读消息数
        String url = HttpUrl.parse(ApiUrls.GameUrls.notifyCountUrl).newBuilder().addQueryParameter("unionId",unionId).toString();
        Request request = new Request.Builder().url(url).get().tag("getUnReadMessageCount").build();
        this.enqueue(request, new ResponseCallback() {
            @Override
            public void onFail(Call call, IOException e) {
                if(handler != null) {
                    handler.onError(e);
                }
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if( handler != null){
                    ResponseBody body = response.body();
                    if(body == null){
                        handler.onError( new NullPointerException());
                        return;
                    }
                    UnReadMessageCountResp unReadMessageCountResp = JsonParser.parseJson(body.string(), UnReadMessageCountResp.class);
                    if (unReadMessageCountResp == null) {
                        handler.onError( new NullPointerException());
                        return;
                    }
                    handler.onResponse(unReadMessageCountResp);
                }
            }
        });
    }

    /**
     * Deletes one message by id; this too is sent as a GET, with the id in the query string, and
     * the reply is parsed as a DelMessageResp.
     */
    public void delMessage(String id, final DelMessageHandler handler)
    {
        //删除消息
        String url = HttpUrl.parse(ApiUrls.GameUrls.notifyDeleteUrl).newBuilder().addQueryParameter("id", id).toString();
        Request request = new Request.Builder().url(url).get().tag("delMessage").build();
        this.enqueue(request, new ResponseCallback() {
            @Override
            public void onFail(Call call, IOException e) {
                if (handler != null) {
                    handler.onError(e);
                }

            }

            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (handler != null) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        handler.onError(new NullPointerException());
                        return;
                    }
                    DelMessageResp delMessageResp = JsonParser.parseJson(body.string(), DelMessageResp.class);
                    if (delMessageResp == null) {
                        handler.onError(new NullPointerException());
                        return;
                    }
                    handler.onResponse(delMessageResp);
                }
            }

        });
    }

    public void requestMessageList(@NonNull String unionId, final MessageListCallback handler)
    {
        //消息列表
        String url = HttpUrl.parse(ApiUrls.GameUrls.notifyListUrl).newBuilder().addQueryParameter("unionId",unionId).toString();
        Request request = new Request.Builder().url(url).get().tag("requestMessageList").build();
        this.enqueue(request, new ResponseCallback() {
            @Override
            public void onFail(Call call, IOException e) {
                if(handler != null) {
                    handler.onError(e);
                }
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if( handler != null){

                    ResponseBody body = response.body();
                    if(body == null){
                        handler.onError( new NullPointerException());
                        return;
                    }
                    MessageListResp messageListResp =JsonParser.parseJson(body.string(), MessageListResp.class);
                    if (messageListResp == null) {
                        handler.onError( new NullPointerException());
                        return;
                    }
                    handler.onResponse(messageListResp);
                }

            }
        });


    }
}
