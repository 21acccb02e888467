/*
 * Exposes static calls against a book-store HTTP API, plus a chapter-payment flow and a
 * download-job wrapper. Each catalogue method checks its arguments, builds a parameter map, gets a
 * fresh Client from getClient() and returns the response body handed to Util as a JSON object or
 * array. The shared static fields mContext, mToken and mConnectionTimeout feed every Client, so
 * init must run before the first request. Payment runs payChapter → payByAlipay → pay, then either
 * callbackAfterPay, which posts the result (with ad-merged chapter text) to the caller's Handler,
 * or deposit when the charge did not report success.
 */
package com.caldanex.open;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.caldanex.open.http.Alipay;
import com.caldanex.open.http.Client;
import com.caldanex.open.model.Download;
import com.caldanex.open.model.CaldanexException;
import com.caldanex.open.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Caldanex {

    /**
     * Several endpoints serve more than one method, and the server tells them apart only by which
     * parameters are sent: URL_BOARD, URL_CATEGORY, URL_HOTAUTHOR, URL_NETNOVEL_CATEGORY, URL_TAG
     * and URL_TOP each back two or three public calls.
     */
    private static final String URL_ACCOUNT_DEPOSIT = "http://api.bookstore.example/account/deposit";
    private static final String URL_ACCOUNT_INFO = "http://api.bookstore.example/account/info";
    private static final String URL_ACCOUNT_PAY = "http://api.bookstore.example/account/pay";
    private static final String URL_AD = "http://api.bookstore.example/ad";
    private static final String URL_BOARD = "http://api.bookstore.example/board";
    private static final String URL_BOOK = "http://api.bookstore.example/book";
    private static final String URL_CATEGORY = "http://api.bookstore.example/category";
    private static final String URL_CHAPTER_CONTENT = "http://api.bookstore.example/chapter/content";
    private static final String URL_CHAPTER_LIST = "http://api.bookstore.example/chapter/list";
    private static final String URL_CMNT = "http://api.bookstore.example/cmnt";
    private static final String URL_HOTAUTHOR = "http://api.bookstore.example/hotauthor";
    private static final String URL_HOTBOOK = "http://api.bookstore.example/hotbook";
    private static final String URL_HOTWORD = "http://api.bookstore.example/hotword";
    private static final String URL_HOT_NETNOVEL = "http://api.bookstore.example/netnovel/hot";
    private static final String URL_NETNOVEL_CATEGORY = "http://api.bookstore.example/netnovel/category";
    private static final String URL_NEWBOOK = "http://api.bookstore.example/newbook";
    private static final String URL_REC = "http://api.bookstore.example/rec";
    private static final String URL_REC_AUTHOR = "http://api.bookstore.example/rec/author";
    private static final String URL_REC_CATEGORY = "http://api.bookstore.example/rec/category";
    private static final String URL_SEARCH = "http://api.bookstore.example/search";
    private static final String URL_TAG = "http://api.bookstore.example/tag";
    private static final String URL_TOP = "http://api.bookstore.example/top";
    private static final String URL_UPDATE_NETNOVEL = "http://api.bookstore.example/netnovel/update";
    /**
     * Package-private so DownloadManager can read it. Written by both init overloads and also
     * replaced by deposit and payChapter. Every Client, IMSI lookup and Toast uses whichever
     * context was stored last.
     */
    static Context mContext;
    /**
     * Zero by default, which makes getClient use the two-argument Client constructor. Only the
     * three-argument init sets it, and the two-argument init leaves any earlier value in place.
     */
    private static int mConnectionTimeout;
    /**
     * Passed unchanged to every Client that getClient builds. It is null until init has run.
     */
    private static String mToken;

    /**
     * Receives the object built by pay(), which carries the server fields plus the "type",
     * "bookid" and "id" that pay added. It builds a new response for the Handler so that only the
     * selected fields reach the caller. A missing key or a wrongly typed value raises
     * JSONException, which is rethrown as CaldanexException before any message is sent.
     */
    static final void callbackAfterPay(Handler handler, JSONObject jsonResponse, String version)
            throws CaldanexException {
        try {
            String type = jsonResponse.getString("type");

            // A fresh object is filled instead of forwarding jsonResponse, so the Handler never
            // sees type, bookid or id.
            JSONObject response = new JSONObject();
            int bookId = jsonResponse.getInt("bookid");

            // Only chapter purchases fetch text. Doing so costs two more requests, one for ads and
            // one for content, made on the calling thread. Other types get just paid, status and
            // balance.
            if (type.equals("chapter")) {
                long chapterId = jsonResponse.getLong("id");
                JSONArray ad = getAD(bookId, version);
                JSONObject jsonChapter = getChapterContent(chapterId, version);
                String content = jsonChapter.getString("content");
                response.put("content", outputByADAndContent(ad, content));
            }

            // getString is used for all three fields, so the Handler always receives them under
            // these keys regardless of how the server typed them.
            response.put("paid", jsonResponse.getString("paid"));
            response.put("status", jsonResponse.getString("status"));
            response.put("balance", jsonResponse.getString("balance"));

            // The caller's Handler gets what == 1 with the JSONObject in obj. This is the only
            // place where a success result is posted.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = response;
            handler.sendMessage(msg);

        } catch (JSONException e) {
            throw new CaldanexException("JSONException occurs in payCallback method!");
        }
    }

    /**
     * Stores the context, then requests order info from the server before handing it to Alipay.
     * Nothing happens when detectMobileSP() returns false. A CaldanexException from getOrderInfo
     * propagates before Alipay.pay is called.
     */
    public static final void deposit(Context context, int depositType, int fee, Handler handler,
                                     String version)
            throws CaldanexException {
        mContext = context;
        Alipay alipay = new Alipay(mContext);
        if (alipay.detectMobileSP()) {
            // The order string comes from getOrderInfo, which makes a network request first.
            // PayCallback wraps the caller's Handler, and its behaviour is defined outside this
            // class.
            if (alipay.pay(getOrderInfo(depositType, fee, version), new PayCallback(handler), 1)) {
                // Any progress dialog already open is closed before a new one is shown, so
                // repeated deposits do not stack dialogs. This is done only when Alipay.pay
                // returns true.
                Util.closeProgress();
                Util.showProgress(mContext, null, "正在充值", false, true);
            }
        }
    }

    /**
     * Used only by callbackAfterPay. The array is expected to hold objects with "pos" and "html"
     * keys, because outputByADAndContent reads those keys.
     */
    private static final JSONArray getAD(int bookId, String version) throws CaldanexException {
        Map params = new HashMap();

        params.put("bookid", String.valueOf(bookId));
        // A null version is sent as an empty "ver" value. Every public call here follows the same
        // rule, so the map never holds null for this key.
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONArray(client.get(URL_AD, params).getResponseAsString());
    }

    /**
     * Lists net-novel categories. It shares URL_NETNOVEL_CATEGORY with getNetnovelListByCid and
     * differs only by leaving out "cid". Zero is accepted for both paging values; only negatives
     * are rejected.
     */
    public static final JSONArray getAllNetnovelCategory(int position, int countPerPage,
                                                         String version)
            throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        Map params = new HashMap();

        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONArray(client.get(URL_NETNOVEL_CATEGORY, params).getResponseAsString());
    }

    /**
     * With only "ver" sent, URL_TOP returns the array of lists. getTopInfoById adds topid and
     * paging to the same URL to fetch one list.
     */
    public static final JSONArray getAllTopList(String version)
            throws CaldanexException {
        Map params = new HashMap();

        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONArray(client.get(URL_TOP, params).getResponseAsString());
    }

    /**
     * The only paging call that caps psize: 30 passes and 31 throws. The empty-name check runs
     * before the paging checks, so an empty name with p = -1 reports the name error.
     */
    public static final JSONObject getAuthorBookListByName(String authorName, int p, int psize,
                                                           String version)
            throws CaldanexException {
        if (authorName == null || "".equals(authorName)) {
            throw new CaldanexException("name cannot be empty!");
        }

        if (p < 0 || psize < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        // Applied after the negative check, so valid psize values are 0 through 30.
        if (psize > 30) {
            throw new CaldanexException("The value of psize cannot be larger than 30!");
        }

        Map params = new HashMap();

        params.put("name", authorName);
        params.put("p", String.valueOf(p));
        params.put("psize", String.valueOf(psize));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_HOTAUTHOR, params).getResponseAsString());
    }

    /**
     * Reads the account identified by the device IMSI, taken from mContext, so a context must
     * already be stored. A response without an integer "balance" key becomes a CaldanexException.
     */
    public static final int getBalance(String version) throws CaldanexException {
        Map params = new HashMap();

        params.put("imsi", Util.getIMSI(mContext));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        JSONObject response = Util.stringToJSONObject(client.get(URL_ACCOUNT_INFO, params).getResponseAsString());
        try {
            // getInt also accepts a numeric string such as "12" as 12. A non-numeric value throws
            // and is converted below.
            return response.getInt("balance");
        } catch (JSONException e) {
            throw new CaldanexException("JSONException occurs in getBalance method!");
        }
    }

    /**
     * Fetches one board's entries. It shares URL_BOARD with getBoardList, and sending "boardid" is
     * what makes the request target a single board.
     */
    public static final JSONObject getBoardById(int position, int countPerPage, int boardId,
                                                String version) throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }
        Map params = new HashMap();

        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("boardid", String.valueOf(boardId));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_BOARD, params).getResponseAsString());
    }

    /**
     * Same endpoint and checks as getBoardById, but without "boardid", so the server returns the
     * list of boards.
     */
    public static final JSONObject getBoardList(int position, int countPerPage, String version)
            throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        Map params = new HashMap();

        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_BOARD, params).getResponseAsString());
    }

    /**
     * The book id is sent as "id", unlike the other book-scoped calls, which use "bookid".
     */
    public static final JSONObject getBookDetailById(int bookId, String version)
            throws CaldanexException {
        Map params = new HashMap();

        params.put("id", String.valueOf(bookId));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_BOOK, params).getResponseAsString());
    }

    /**
     * The third use of URL_CATEGORY: "cid" together with "scid" and paging returns books, while
     * "cid" alone (getSecondCategoryList) returns sub-categories and no ids (getCategoryList)
     * returns top-level categories.
     */
    public static final JSONObject getBookListOfSecondCategory(int position, int countPerPage,
                                                               int categoryId, int secondCateId,
                                                               String version)
            throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }
        Map params = new HashMap();

        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("cid", String.valueOf(categoryId));
        params.put("scid", String.valueOf(secondCateId));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_CATEGORY, params).getResponseAsString());
    }

    /**
     * With only "ver" sent, URL_CATEGORY is parsed as a JSON array of top-level categories.
     */
    public static final JSONArray getCategoryList(String version)
            throws CaldanexException {
        Map params = new HashMap();
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONArray(client.get(URL_CATEGORY, params).getResponseAsString());
    }

    /**
     * Returns the chapter JSON, or, when the request fails with status code 3, an object whose
     * "content" is an empty string. In that case callbackAfterPay still inserts the ads into empty
     * text. Any other status code is rethrown with the same error text and code.
     */
    private static final JSONObject getChapterContent(long chapterId, String version)
            throws CaldanexException {
        Map params = new HashMap();

        params.put("chapterid", String.valueOf(chapterId));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        JSONObject response = new JSONObject();
        try {
            // response is replaced only on success. On failure the empty object created above is
            // the one given the fallback content.
            response = Util.stringToJSONObject(client.get(URL_CHAPTER_CONTENT, params).getResponseAsString());
        } catch (CaldanexException e) {
            try {
                // Codes other than 3 leave through a new CaldanexException that carries the
                // original error and code. It is thrown inside the inner try, and that try catches
                // only JSONException, so the exception reaches the caller.
                if (e.getStatusCode() != 3) {
                    throw new CaldanexException(e.getError(), e.getStatusCode());
                }
                response.put("content", "");
            } catch (JSONException e1) {
                // Reached only if putting the empty content fails.
                throw new CaldanexException("This chapter content resource isnot exist!");
            }
        }

        return response;
    }

    /**
     * Paged chapter list for a book. order is sent as "desc" and must be exactly 0 or 1: 2 throws
     * rather than being clamped, unlike onebox in getSearchResult.
     */
    public static final JSONObject getChapterList(int bookId, int position, int countPerPage,
                                                  int order, String version)
            throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        if (order != 0 && order != 1) {
            throw new CaldanexException("The value of desc must be 0 or 1!");
        }

        Map params = new HashMap();

        params.put("bookid", String.valueOf(bookId));
        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("desc", String.valueOf(order));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_CHAPTER_LIST, params).getResponseAsString());
    }

    /**
     * Builds a new Client on every call, so a change made through init takes effect on the next
     * request. A timeout of zero or less selects the constructor without a timeout argument.
     */
    private static Client getClient() {
        return (mConnectionTimeout > 0) ? new Client(mContext, mToken, mConnectionTimeout) :
                new Client(mContext, mToken);
    }

    /**
     * Paged comments for one book. The same negative-only paging check applies, so psize 0 is sent
     * to the server as-is.
     */
    public static final JSONObject getCommentByBookId(int position, int countPerPage, int bookId,
                                                      String version) throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        Map params = new HashMap();

        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("bookid", String.valueOf(bookId));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_CMNT, params).getResponseAsString());
    }

    /**
     * Unlike most paged calls, the response is parsed as a JSON array rather than an object.
     */
    public static final JSONArray getHotBooks(int position, int countPerPage, String version)
            throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        Map params = new HashMap();

        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONArray(client.get(URL_HOTBOOK, params).getResponseAsString());
    }

    /**
     * Paged hot net-novels from URL_HOT_NETNOVEL, returned as a JSON object.
     */
    public static final JSONObject getHotNetnovel(int position, int countPerPage, String version)
            throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        Map params = new HashMap();

        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_HOT_NETNOVEL, params).getResponseAsString());
    }

    /**
     * Paged hot search words from URL_HOTWORD, returned as a JSON object.
     */
    public static final JSONObject getHotWords(int position, int countPerPage, String version)
            throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        Map params = new HashMap();

        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_HOTWORD, params).getResponseAsString());
    }

    /**
     * Books of one net-novel category. It shares URL_NETNOVEL_CATEGORY with
     * getAllNetnovelCategory, and "cid" is the parameter that selects the books instead of the
     * category list.
     */
    public static final JSONObject getNetnovelListByCid(int categoryId, int position,
                                                        int countPerPage, String version)
            throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        Map params = new HashMap();
        params.put("cid", String.valueOf(categoryId));
        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_NETNOVEL_CATEGORY, params).getResponseAsString());
    }

    /**
     * Paged new books from URL_NEWBOOK, returned as a JSON object.
     */
    public static final JSONObject getNewBookList(int position, int countPerPage, String version)
            throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        Map params = new HashMap();

        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_NEWBOOK, params).getResponseAsString());
    }

    /**
     * Asks the deposit endpoint for the trade string that Alipay.pay consumes. The IMSI and phone
     * number both come from mContext, and depositType is sent as "platform". A response without
     * "tradeinfo" throws, so deposit never reaches Alipay.pay.
     */
    private static final String getOrderInfo(int depositType, int fee, String version)
            throws CaldanexException {
        Map params = new HashMap();
        params.put("imsi", Util.getIMSI(mContext));
        params.put("phone", Util.getPhoneNumber(mContext));
        params.put("fee", String.valueOf(fee));
        params.put("platform", String.valueOf(depositType));

        Client client = getClient();
        JSONObject response = Util.stringToJSONObject(client.get(URL_ACCOUNT_DEPOSIT, params).getResponseAsString());
        try {
            return response.getString("tradeinfo");
        } catch (JSONException e) {
            throw new CaldanexException("JSONException occurs in getOrderInfo method!");
        }
    }

    /**
     * The second use of URL_HOTAUTHOR: sending "length" without "name" returns an array of authors
     * instead of one author's books.
     */
    public static final JSONArray getRandomAuthorByLength(int length, String version)
            throws CaldanexException {
        // Accepts 0 through 30 inclusive. For example, -1 and 31 both throw before any request is
        // made.
        if (length > 30 || length < 0) {
            throw new CaldanexException("length cannot be larger than 30 or smaller than 0!");
        }

        Map params = new HashMap();

        params.put("length", String.valueOf(length));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONArray(client.get(URL_HOTAUTHOR, params).getResponseAsString());
    }

    /**
     * Same-author recommendations for a book, from URL_REC_AUTHOR, returned as a JSON array.
     */
    public static final JSONArray getRecAuthorBooksById(int bookId, String version)
            throws CaldanexException {
        Map params = new HashMap();

        params.put("bookid", String.valueOf(bookId));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONArray(client.get(URL_REC_AUTHOR, params).getResponseAsString());

    }

    /**
     * Only a negative length is rejected. There is no upper bound here, unlike
     * getRandomAuthorByLength.
     */
    public static final JSONArray getRecBooksById(int bookId, int length, String version)
            throws CaldanexException {
        if (length < 0) {
            throw new CaldanexException("length cannot be smaller than 0!");
        }

        Map params = new HashMap();

        params.put("bookid", String.valueOf(bookId));
        params.put("length", String.valueOf(length));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONArray(client.get(URL_REC, params).getResponseAsString());

    }

    /**
     * Same-category recommendations for a book, from URL_REC_CATEGORY, returned as a JSON array.
     */
    public static final JSONArray getRecCategoryBooksById(int bookId, String version)
            throws CaldanexException {
        Map params = new HashMap();

        params.put("bookid", String.valueOf(bookId));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONArray(client.get(URL_REC_CATEGORY, params).getResponseAsString());

    }

    /**
     * Search with paging. A bad format or onebox value is replaced with a default rather than
     * rejected, while an empty key or negative paging throws.
     */
    public static final JSONObject getSearchResult(String key, int position, int countPerPage,
                                                   String format, int onebox, String version)
            throws CaldanexException {
        if (key == null || "".equals(key)) {
            throw new CaldanexException("q cannot be empty!");
        }

        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        Map params = new HashMap();

        // The format check ignores case, but the original spelling is sent: "PDF" goes out as
        // "PDF". Null, empty or anything else, for example "doc", becomes "all".
        if (format == null || "".equals(format) || (!"txt".equalsIgnoreCase(format)
                && !"pdf".equalsIgnoreCase(format) && !"epub".equalsIgnoreCase(format))) {
            format = "all";
        }

        // Any onebox other than 0 or 1 is silently sent as 0. For example, 5 becomes "0".
        if (onebox != 0 && onebox != 1) {
            onebox = 0;
        }

        params.put("q", key);
        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("format", format);
        params.put("onebox", String.valueOf(onebox));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_SEARCH, params).getResponseAsString());

    }

    /**
     * Sub-categories of one category. This is URL_CATEGORY with "cid" only and no paging.
     */
    public static final JSONArray getSecondCategoryList(int categoryId, String version)
            throws CaldanexException {
        Map params = new HashMap();

        params.put("cid", String.valueOf(categoryId));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONArray(client.get(URL_CATEGORY, params).getResponseAsString());
    }

    /**
     * Paging is checked before the tag name, so when both are invalid the paging error is the one
     * reported.
     */
    public static final JSONObject getTagByName(int position, int countPerPage, String tagName,
                                                String version) throws CaldanexException {

        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        if (tagName == null || "".equals(tagName)) {
            throw new CaldanexException("tagname cannot be empty!");
        }

        Map params = new HashMap();

        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("tagname", tagName);
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_TAG, params).getResponseAsString());

    }

    /**
     * Uses URL_TAG without "tagname", which returns the tag list instead of one tag's books.
     */
    public static final JSONObject getTagList(int position, int countPerPage, String version)
            throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        Map params = new HashMap();

        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_TAG, params).getResponseAsString());
    }

    /**
     * Uses URL_TOP with "topid" and paging to fetch one ranking list. Without them, the same URL
     * backs getAllTopList.
     */
    public static final JSONObject getTopInfoById(int topId, int position, int countPerPage,
                                                  String version) throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        Map params = new HashMap();

        params.put("topid", String.valueOf(topId));
        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_TOP, params).getResponseAsString());
    }

    /**
     * Paged recently updated net-novels from URL_UPDATE_NETNOVEL, returned as a JSON object.
     */
    public static final JSONObject getUpdateNetnovel(int position, int countPerPage, String version)
            throws CaldanexException {
        if (position < 0 || countPerPage < 0) {
            throw new CaldanexException("The value of p and psize cannot be smaller than 0!");
        }

        Map params = new HashMap();
        params.put("p", String.valueOf(position));
        params.put("psize", String.valueOf(countPerPage));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        return Util.stringToJSONObject(client.get(URL_UPDATE_NETNOVEL, params).getResponseAsString());
    }

    /**
     * Synchronized on the class, so the two init overloads do not interleave. This overload leaves
     * mConnectionTimeout unchanged, so a timeout set by an earlier three-argument call stays in
     * effect.
     */
    public synchronized static void init(Context context, String token) {
        mContext = context;
        mToken = token;
    }

    /**
     * A connTimeout of zero or less makes getClient fall back to the Client constructor without a
     * timeout.
     */
    public synchronized static void init(Context context, String token, int connTimeout) {
        mContext = context;
        mToken = token;
        mConnectionTimeout = connTimeout;
    }

    /**
     * Inserts each ad's html into the chapter text at its "pos" offset, then turns every newline
     * into "<br/>". Because the replacement runs last, newlines inside ad html are converted too.
     */
    private static final String outputByADAndContent(JSONArray jsonAd, String content)
            throws CaldanexException {
        try {
            // Ads are applied in array order, and each pos counts characters in the text as
            // already changed by earlier inserts. For example, "abcdef" with {pos 2, "X"} then
            // {pos 4, "Y"} gives "abXcdef", then "abXcYdef".
            for (int i = 0, l = jsonAd.length(); i < l; i++) {
                JSONObject objAd = jsonAd.getJSONObject(i);
                int pos = objAd.getInt("pos");
                String ad = objAd.getString("html");
                // A pos below 0 or beyond the current length makes substring throw
                // StringIndexOutOfBoundsException. That exception is unchecked, so it is not
                // converted by the JSONException handler.
                content = content.substring(0, pos) + ad + content.substring(pos);
            }
        } catch (JSONException e) {
            throw new CaldanexException("JSONException occurs in outputByADAndContent method!");
        }

        // An empty array leaves the text unchanged apart from this newline conversion.
        return content.replace("\n", "<br/>");
    }

    /**
     * Charges the account identified by the device IMSI for one item. It then adds type, bookid
     * and id to the server's reply so that callbackAfterPay can re-fetch chapter content without
     * further arguments.
     */
    static final JSONObject pay(String type, int bookId, Long id, String version)
            throws CaldanexException {
        Map params = new HashMap();

        String IMSI = Util.getIMSI(mContext);
        // Only "chapter" maps to a named parameter. For any other type the id is stored under an
        // empty key.
        String parameterName = type.equals("chapter") ? "chapterid" : "";

        params.put("imsi", IMSI);
        params.put("bookid", String.valueOf(bookId));
        params.put(parameterName, String.valueOf(id));
        params.put("ver", version == null ? "" : version);

        Client client = getClient();
        JSONObject result = Util.stringToJSONObject(client.get(URL_ACCOUNT_PAY, params).getResponseAsString());
        try {
            // These put calls overwrite any server fields with the same names. id is stored as the
            // Long passed in, which callbackAfterPay later reads with getLong.
            result.put("type", type);
            result.put("bookid", bookId);
            result.put("id", id);
            return result;
        } catch (JSONException e) {
            throw new CaldanexException("JSONException occurs in pay method!");
        }
    }

    /**
     * The charge is tried first. Only a non-success status leads to a deposit, using deposit type
     * 0 and the given fee.
     */
    private static final void payByAlipay(String type, int bookId, Long id, int fee, Handler handler,
                                          String version)
            throws CaldanexException {
        // Built in advance with the same arguments as the charge, and passed to deposit in place
        // of the caller's Handler. What it does after the deposit is defined outside this class.
        RetryPayHandler retry = new RetryPayHandler(type, bookId, id, version, handler);
        // This call sits outside the try block, so a CaldanexException from the charge request
        // reaches the caller instead of becoming a Toast.
        JSONObject result = pay(type, bookId, id, version);
        try {
            // Comparison is exact and case-sensitive: "SUCCESS" takes the deposit branch. A
            // missing "status" key throws and ends up in the Toast handler.
            if (result.getString("status").equals("success")) {
                callbackAfterPay(handler, result, version);
            } else {
                deposit(mContext, 0, fee, retry, version);
            }
        } catch (Exception e) {
            // Failures after the charge, whether JSON errors or CaldanexException from
            // callbackAfterPay or deposit, are reported only by this short Toast on mContext and
            // are not rethrown.
            Toast.makeText(mContext, "Failure calling remote service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public entry for buying a chapter. It stores the context first, because pay, deposit and the
     * Toast in payByAlipay all read mContext.
     */
    public static final void payChapter(Context context, int bookId, long chapterId, int fee,
                                        Handler handler, String version)
            throws CaldanexException {
        mContext = context;
        payChapterByAlipay(bookId, chapterId, fee, handler, version);
    }

    /**
     * Passes the fixed type "chapter", which pay turns into the "chapterid" parameter and
     * callbackAfterPay uses to decide whether to fetch content. The long chapterId is boxed to
     * Long here.
     */
    private static final void payChapterByAlipay(int bookId, long chapterId, int fee,
                                                 Handler handler, String version)
            throws CaldanexException {
        payByAlipay("chapter", bookId, chapterId, fee, handler, version);
    }

    /**
     * Forwards job calls to a Download instance. It reads Caldanex.mContext once, at construction,
     * so a context must be stored before it is built.
     */
    public static class DownloadManager {

        public static final String PATH = "path";
        public static final String PERCENT = "percent";
        public static final String STATUS = "status";
        public static final String URL = "url";
        /**
         * Created once per manager. All of this manager's jobs go through it.
         */
        private Download mDownload;

        /**
         * maxActiveJob and broadCast are passed to Download unchanged. A later init with a
         * different context does not affect this instance.
         */
        public DownloadManager(int maxActiveJob, String broadCast) {
            mDownload = new Download(Caldanex.mContext, maxActiveJob, broadCast);
        }

        /**
         * A null array asks for every job. Any non-null array, including an empty one, is passed
         * to the filtered query.
         */
        public ArrayList query(String[] downloadedUrls) {
            return downloadedUrls == null ? mDownload.queryAll() : mDownload.query(downloadedUrls);
        }

        public void removeJob(String downloadUrl) {
            mDownload.removeJob(downloadUrl);
        }

        /**
         * Only savePath is checked; an empty or null path throws before any job starts.
         * downloadUrl is forwarded without a check.
         */
        public void startJob(String downloadUrl, String savePath) throws CaldanexException {
            if (savePath == null || "".equals(savePath)) {
                throw new CaldanexException("Please check path is not empty !");
            } else {
                mDownload.startJob(downloadUrl, savePath);
            }
        }

        public void stopJob(String downloadUrl) {
            mDownload.stopJob(downloadUrl);
        }
    }

}
