/*
 * Runs HTTP GET, form POST and JSON POST requests on a shared thread pool and reports each result
 * through ResponseCall, so the caller's callback runs on the main thread. Each method queues its
 * work on the pool and returns without waiting. The worker opens an HttpURLConnection, applies the
 * caller's headers and 5 s connect and 8 s read timeouts, sends any body as UTF-8, and reads the
 * response body only on status 200. Any other status, or an I/O error, becomes a failure callback,
 * and the connection, once opened, is disconnected in finally.
 */
package com.prideren.mobile.android.simplehttp;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleHttpUtils {

    /**
     * One cached pool shared by all requests: it starts a thread when none is idle and reuses idle
     * ones, so concurrent calls run in parallel without a fixed limit.
     */
    static ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * headParams may be null; the response body arrives at listener.onFinish as one string.
     */
    public static void doGet(final Context context, final String urlString, final Map<String,String> headParams, final SimpleStringCallback listener){
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpUrlConnection = null;
                try {
                    URL url = new URL(urlString);
                    httpUrlConnection = (HttpURLConnection) url.openConnection();
                    httpUrlConnection.setRequestMethod("GET");
                    if(headParams!=null){
                        for(String key:headParams.keySet()){
                            httpUrlConnection.setRequestProperty(key,headParams.get(key));
                        }
                    }
                    // Timeouts are in milliseconds; exceeding either throws a
                    // SocketTimeoutException, an IOException, which the catch below turns into
                    // onError.
                    httpUrlConnection.setConnectTimeout(5000);
                    httpUrlConnection.setReadTimeout(8000);
                    // getResponseCode sends the request and waits for the status; only 200 counts
                    // as success, so e.g. 201 or 204 go to the failure branch with the text
                    // 'response err code:204'.
                    if(httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                        InputStream in = httpUrlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
                        String str = null;
                        StringBuffer buffer = new StringBuffer();
                        // readLine drops line breaks and lines are joined directly, so a body of
                        // two lines a and b is delivered as ab.
                        while ((str = reader.readLine()) != null){
                            buffer.append(str);
                        }
                        reader.close();
                        in.close();
                        // A new ResponseCall per result posts it to the main thread, so onFinish
                        // never runs on this worker.
                        new ResponseCall(context,listener).doSuccess(buffer.toString());
                    }else{
                        new ResponseCall(context,listener).doFail(new NetworkErrorException("response err code:"+httpUrlConnection.getResponseCode()));
                    }
                } catch (MalformedURLException e) {
                    if(listener!=null)
                        new ResponseCall(context,listener).doFail(e);
                } catch (IOException e) {
                    if(listener!=null)
                        new ResponseCall(context,listener).doFail(e);
                }finally{
                    if(httpUrlConnection!=null)
                        httpUrlConnection.disconnect();
                }
            }
        });
    }

    /**
     * params must hold the form fields; they become the body on the caller's thread before the
     * request is queued, in the map's iteration order, and an empty map gives an empty body.
     */
    public static void doPost(final Context context, final String urlString, Map<String,Object> params, final Map<String,String> headParams, final SimpleStringCallback listener){
        StringBuffer buff = new StringBuffer();
        for(String k:params.keySet()){
            if(buff.length()!=0){
                buff.append("&");
            }
            buff.append(k);
            buff.append("=");
            // Values are URL-encoded as UTF-8, so "&", "=" or a space stay inside their field;
            // keys are sent as they are, e.g. {a=1,b=2} gives "a=1&b=2".
            buff.append(Uri.encode(String.valueOf(params.get(k))));
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpUrlConnection = null;
                try {
                    URL url = new URL(urlString);
                    httpUrlConnection = (HttpURLConnection) url.openConnection();
                    // These defaults are set before the caller's headers, so a headParams entry
                    // with the same key replaces them.
                    httpUrlConnection.setRequestProperty("accept", "*/*");
                    httpUrlConnection.setRequestProperty("connection", "Keep-Alive");
                    // The length is counted in the UTF-8 bytes that are sent.
                    httpUrlConnection.setRequestProperty("Content-Length", String.valueOf(buff.toString().getBytes("UTF-8").length));
                    if(headParams!=null){
                        for(String key:headParams.keySet()){
                            httpUrlConnection.setRequestProperty(key,headParams.get(key));
                        }
                    }
                    // Method and headers must be set before getOutputStream below opens the
                    // connection; changing them afterwards throws.
                    httpUrlConnection.setRequestMethod("POST");
                    httpUrlConnection.setConnectTimeout(5000);
                    httpUrlConnection.setReadTimeout(8000);
                    httpUrlConnection.setDoInput(true);
                    // setDoOutput(true) is what lets getOutputStream return a stream for the body
                    // instead of throwing.
                    httpUrlConnection.setDoOutput(true);
                    // The body is written as UTF-8, the charset used to read the response.
                    PrintWriter pw=new PrintWriter(new OutputStreamWriter(httpUrlConnection.getOutputStream(), "UTF-8"));//获得输出流一个PrintWriter
                    pw.write(buff.toString());//写入内容。
                    pw.flush();
                    // Closing the writer closes the connection's output stream, ending the body
                    // before the response is read.
                    pw.close();

                    // Same 200-only check and line-joining read as in doGet.
                    if(httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                        InputStream in = httpUrlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
                        String str = null;
                        StringBuffer buffer = new StringBuffer();
                        while ((str = reader.readLine()) != null){
                            buffer.append(str);
                        }
                        reader.close();
                        in.close();
                        new ResponseCall(context,listener).doSuccess(buffer.toString());
                    }else{
                        new ResponseCall(context,listener).doFail(new NetworkErrorException("response err code:"+httpUrlConnection.getResponseCode()));
                    }
                } catch (MalformedURLException e) {
                    if(listener!=null)
                        new ResponseCall(context,listener).doFail(e);
                } catch (IOException e) {
                    if(listener!=null)
                        new ResponseCall(context,listener).doFail(e);
                }finally{
                    if(httpUrlConnection!=null)
                        httpUrlConnection.disconnect();
                }
            }
        });
    }

    /**
     * json is sent verbatim as the request body; no check is made that it is valid JSON.
     */
    public static void doUpJson(final Context context,final String urlString, final String json, final Map<String,String> headParams, final SimpleStringCallback listener){
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpUrlConnection = null;
                try {
                    URL url = new URL(urlString);
                    httpUrlConnection = (HttpURLConnection) url.openConnection();
                    // headParams is applied after this, so a caller entry keyed Content-Type
                    // replaces application/json.
                    httpUrlConnection.setRequestProperty("Content-Type", "application/json");
                    // set http request method to post
                    httpUrlConnection.setRequestMethod("POST");
                    if(headParams!=null){
                        for(String key:headParams.keySet()){
                            httpUrlConnection.setRequestProperty(key,headParams.get(key));
                        }
                    }
                    httpUrlConnection.setConnectTimeout(5000);
                    httpUrlConnection.setReadTimeout(8000);
                    httpUrlConnection.setDoInput(true);
                    httpUrlConnection.setDoOutput(true);
                    // DataOutputStream writes the byte array as given, with no length prefix or
                    // conversion.
                    DataOutputStream localDataOutputStream = new DataOutputStream(httpUrlConnection.getOutputStream());
                    // The JSON text is sent as UTF-8 bytes.
                    localDataOutputStream.write(json.getBytes("UTF-8"));
                    localDataOutputStream.flush();
                    // Closing the stream finishes the body before getResponseCode waits for the
                    // reply.
                    localDataOutputStream.close();

                    if(httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                        InputStream in = httpUrlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
                        String str = null;
                        StringBuffer buffer = new StringBuffer();
                        while ((str = reader.readLine()) != null){
                            buffer.append(str);
                        }
                        reader.close();
                        in.close();
                        new ResponseCall(context,listener).doSuccess(buffer.toString());
                    }else{
                        new ResponseCall(context,listener).doFail(new NetworkErrorException("response err code:"+httpUrlConnection.getResponseCode()));
                    }
                } catch (MalformedURLException e) {
                    if(listener!=null)
                        new ResponseCall(context,listener).doFail(e);
                } catch (IOException e) {
                    if(listener!=null)
                        new ResponseCall(context,listener).doFail(e);
                }finally{
                    if(httpUrlConnection!=null)
                        httpUrlConnection.disconnect();
                }
            }
        });
    }
}
