/*
 * Performs one HTTP POST carrying a single URL-encoded form field and reads the whole response
 * body as text. FeedbackSender and UpdateChecker both call it with a JSON string as the field
 * value. A new DefaultHttpClient is created for each call, so calls share no connection state.
 */
package com.talnovex.reader.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class HttpPoster {

    /**
     * The status code is never checked, so an error page's body is returned just like a successful
     * reply. The method returns null on any exception.
     */
    public static String postForm(final String key, final String url,
                                  final String value) {
        BufferedReader reader = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpost = new HttpPost(url);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair(key, value));
            // The pair is encoded as UTF-8 form data, so key "update" with value {"a":1} is sent
            // as update=%7B%22a%22%3A1%7D.
            httpost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
            HttpResponse response = httpclient.execute(httpost);
            // No charset is given, so the body is decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(response
                    .getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            // Every line gets the platform separator appended, so a body "a\nb" with no final
            // newline comes back as "a\nb\n" where the separator is "\n".
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(NL);
            }
            reader.close();
            return sb.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This close covers the paths where an exception skipped the close above. Its own
            // IOException is ignored so it cannot replace the null result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

}
