/*
 * Runs one HTTP GET or POST off the main thread with HttpURLConnection and hands the body to a
 * CallBack tagged with the caller's request code. doInBackground delegates to runRequest, which
 * picks sendGet or sendPost by requestType, and onPostExecute delegates to deliverResult on the
 * main thread. A failed request reports onErr from the worker thread and yields null, so
 * deliverResult then skips onResp. As with any AsyncTask, an instance executes once.
 */
package com.obrirex.surveysdk;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

class RestTask extends AsyncTask<Void,Void,String> {


    /**
     * These are the values of requestType; any other value makes runRequest return null, and no
     * callback runs.
     */
    public static final int GET=1;
    public static final int POST=2;
    private final String url;
    private final int requestType;
    private final String requestBody;
    private final CallBack callback;
    private final int requestCode;


    //...request type 1 for get 2 for post
    public RestTask(String url,int requestType,String body, CallBack callback,int requestCode)
    {
        this.url=url;
        this.requestType=requestType;
        this.requestBody=body;
        this.callback=callback;
        this.requestCode=requestCode;

    }

    /**
     * Writes the body as UTF-8, then reads the reply. getInputStream throws for error statuses
     * such as 404, so those reach onErr too. Timeouts are 100 s for reads and 150 s for
     * connecting.
     */
    private String sendPost(String url, String body) {


        StringBuilder sb=new StringBuilder();
        Log.i("url","sendPost: "+url);

        HttpURLConnection conn=null;
        try {


            URL url1;
            url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setReadTimeout(100000);

            conn.setConnectTimeout(150000);

            conn.setRequestMethod("POST");

            conn.setDoInput(true);

            conn.setDoOutput(true);

            conn.setAllowUserInteraction(false);


            OutputStream outputStream = conn.getOutputStream();
           BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(body);
            writer.flush();

            writer.close();
            conn.connect();
            InputStream reponse=conn.getInputStream();
            BufferedInputStream bufferedReader=new BufferedInputStream(reponse);
            BufferedReader readData=new BufferedReader(new InputStreamReader(bufferedReader));
            String line;
            while ((line=readData.readLine())!=null)
            {
                // readLine drops line breaks, so a multi-line body comes back as one joined
                // string.
                sb.append(line);
            }
            return sb.toString();



        }   catch (Exception e)
        {
            // onErr runs here on the worker thread, and the null return keeps deliverResult from
            // calling onResp.
            callback.onErr(e.getMessage(),requestCode);
            e.printStackTrace();

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }




    /**
     * Follows the same reading and error path as sendPost, with the full URL already built by
     * runRequest.
     */
    private String sendGet(String url)   {
        StringBuilder sb=new StringBuilder();
        URL url1= null;
        HttpURLConnection  conn=null;

        try {
            url1 = new URL(url);
            conn=(HttpURLConnection) url1.openConnection();
            conn.setReadTimeout(100000);
            conn.setConnectTimeout(150000);
            conn.setRequestMethod("GET");
            conn.connect();
            int responseCode = conn.getResponseCode();


            BufferedInputStream bufferedInputStream= new BufferedInputStream(conn.getInputStream());
            BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(bufferedInputStream));

            String curr;
            while ((curr=bufferedReader.readLine())!=null)
            {
                sb.append(curr);
            }
            return sb.toString();
        } catch (MalformedURLException | ProtocolException exception) {
            exception.printStackTrace();

            callback.onErr(exception.getLocalizedMessage(),requestCode);

        }catch (Exception exception) {
            exception.printStackTrace();

            callback.onErr(exception.getLocalizedMessage(),requestCode);

        }finally {
            if(conn!=null)
            {
                conn.disconnect();
            }
        }

        return null;


    }


    protected String runRequest(Void... voids) {
        String result=null;
        switch (requestType)
        {
            case GET:
               // The body is appended to the URL as is, so a GET caller must include the ? itself;
               // for example, url .../list with body ?page=2.
               result= sendGet(url+requestBody);
                break;
            case POST:
                result=sendPost(url,requestBody);
                break;

        }
        return  result;
    }

    /**
     * Runs on the main thread after doInBackground; a non-null result goes to onResp with this
     * task's request code.
     */
    protected void deliverResult(String o) {
        super.onPostExecute(o);
        if(o!=null&&!isCancelled())
        {
            callback.onResp(o,requestCode);
        }else if(isCancelled())
        {
            callback.onErr("Request Cancelled by user",requestCode);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        return runRequest(voids);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    /**
     * onErr may arrive on the worker thread, and onResp arrives on the main thread.
     */
    public interface CallBack{
        void onErr(String data,int requestCode);
        void onResp(String response,int requestCode);
    }
}
