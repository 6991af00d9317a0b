/*
 * Talks to the news site's HTTP endpoints and turns their JSON replies into the app's model
 * objects: news lists and full articles, paged comments, posting and voting on comments, logins by
 * password, VK or Facebook profile, and a daily TV schedule. Each public method gets its URL from
 * UrlController, sends it with a new HttpRequest and hands the reply to private parse helpers.
 * News lists and full articles share parseNecessaryNewsData, while listing, posting and voting on
 * comments share parseCommentItem. Posting and voting read the session id from the login data in
 * SharedOptions. Failures are logged and returned as null or as a CONNECTION_ERROR Response
 * instead of being thrown.
 */
package com.mk.uaf.api;

import com.mk.uaf.data.CommentItem;
import com.mk.uaf.data.CommentsData;
import com.mk.uaf.data.FacebookLoginData;
import com.mk.uaf.data.LoginData;
import com.mk.uaf.data.TvData;
import com.mk.uaf.data.VkLoginData;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.model.NewsReadItem;
import com.mk.uaf.utils.HttpRequest;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.StringUtils;
import com.mk.uaf.utils.Tag;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UaFootballNewsApi {

  private static final String TAG = Tag.getTag(UaFootballNewsApi.class);
  /**
   * Page size sent with every comments request.
   */
  private static final int COMMENTS_LIMIT = 30;
  /**
   * Page number sent when the caller names no page.
   */
  private static final int LAST_PAGE = -1;
  private static final int IMAGE_FOLDER_SIZE = 130000;
  public static SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");
 
  /**
   * Delegates with LAST_PAGE (-1) as the page number.
   */
  public CommentsData getCommentItems(String newsId) {
    return getCommentItems(newsId, LAST_PAGE);
  }

  /**
   * Returns null if the request, the URI or the top-level JSON fails; counts missing from the
   * reply read as 0 through optInt.
   */
  public CommentsData getCommentItems(String newsId, int pageNumber) {
    HttpRequest httpRequest = new HttpRequest();
    CommentsData commentsData;
    try {
      commentsData = new CommentsData();

      String response = httpRequest.executeHttpGet(new URI(UrlController.getCommentsUrl(newsId,
          COMMENTS_LIMIT, pageNumber)));
      JSONObject commentsJSONObject = new JSONObject(response);
      commentsData.setCount(commentsJSONObject.optInt("count"));
      commentsData.setPagesCount(commentsJSONObject.optInt("pages"));
      commentsData.setPageNum(commentsJSONObject.optInt("page"));

      List<CommentItem> commentsList = new ArrayList<CommentItem>();
      JSONArray commentsJSONArray = commentsJSONObject.optJSONArray("result");
      if (commentsJSONArray != null) {
        for (int i = 0; i < commentsJSONArray.length(); i++) {
          // A comment whose parsing throws JSONException, for example one with no "id", is logged
          // and skipped so the rest of the page still loads.
          try {
            // An element that is not a JSON object throws ClassCastException, which this inner
            // catch does not handle, so the outer catch turns the whole page into null.
            CommentItem comment = parseCommentItem((JSONObject) commentsJSONArray.get(i));
            if (comment != null) {
              commentsList.add(comment);
            }
          } catch (JSONException e) {
            LogFile.e(TAG, "", e);
          }
        }
      }
      commentsData.setCommentItems(commentsList);
    } catch (Exception e) {
      LogFile.e(TAG, "", e);
      commentsData = null;
    }
    return commentsData;
  }

  /**
   * Returns null for a null object; a missing "id" or "datetime" throws JSONException to the
   * caller.
   */
  private CommentItem parseCommentItem(JSONObject commentJSONObject) throws JSONException {
    CommentItem commentItem;
    if (commentJSONObject == null) {
      commentItem = null;
    } else {
      commentItem = new CommentItem();
      commentItem.setId(commentJSONObject.getString("id"));
      commentItem.setImageUrl(commentJSONObject.optString("user_image_url"));
      String city = "";
      // Example: login "ivan" with user_city "Lviv" gives the name "ivan (Lviv)"; without the key
      // the name is just "ivan".
      if (commentJSONObject.has("user_city")) {
        city += " (" + commentJSONObject.optString("user_city") + ")";
      }

      commentItem.setName(commentJSONObject.optString("user_login") + city);
      commentItem.setContent(parseCommentsContent(commentJSONObject.optJSONArray("message")));
      try {
        // If the datetime text cannot be parsed, the ParseException is caught here, the date is
        // left unset and the other fields are still filled.
        commentItem.setDate(StringUtils.BASE_FORMATTER.parse(commentJSONObject
            .getString("datetime")));
      } catch (ParseException e) {
        new JSONException(e.getMessage());
      }
      commentItem.setLike(commentJSONObject.optInt("vote_result"));
      commentItem.setDislike(commentJSONObject.optInt("unvote_result"));
      commentItem.setParent(parseParent(commentJSONObject));
    }
    return commentItem;
  }

  /**
   * Returns null when the comment has no parent login. Otherwise it builds "login (city)
   * datetime", for example "ivan (Lviv) " followed by the parent's datetime; a missing parent city
   * gives "ivan () ...".
   */
  private String parseParent(JSONObject comment) {
    StringBuilder parent = new StringBuilder();
    String parentText = null;
    if (!StringUtils.isNullOrEmpty(comment.optString("parent_user_login"))) {
      parent.append(comment.optString("parent_user_login"));
      parent.append(" (" + comment.optString("parent_user_city") + ")");
      parent.append(" " + comment.optString("parent_datetime"));
      parentText = parent.toString();
    }
    return parentText;
  }

  /**
   * Any exception, including one raised while reading the stored session or building the entity,
   * becomes a CONNECTION_ERROR Response.
   */
  public Response addComment(String newsId, String text, String replyId) {
    HttpRequest httpRequest = new HttpRequest();
    Response response;
    try {
      List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("session_id", SharedOptions.getLoginData()
          .getAuthorizationId()));
      // parent_id is sent only for a reply; without it the comment is posted at top level.
      if (replyId != null) {
        nameValuePairs.add(new BasicNameValuePair("parent_id", replyId));
      }

      nameValuePairs.add(new BasicNameValuePair("news_id", newsId));
      nameValuePairs.add(new BasicNameValuePair("message", text));
      nameValuePairs.add(new BasicNameValuePair("message_type", "text"));

      List<Header> headers = new ArrayList<Header>();
      headers.add(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));

      response =
          httpRequest.executeHttpPost(new URI(UrlController.getAddCommentsUrl()), headers,
              new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
      // On success the raw JSON string in the content is replaced by the parsed CommentItem, so
      // callers read the content as a CommentItem and not as text.
      if (response.isSuccess()) {
        JSONObject jObj = new JSONObject((String) response.getContent());
        response.setContent(parseCommentItem(jObj));
      }

    } catch (Exception e) {
      LogFile.e(TAG, "", e);
      response = new Response(Response.Error.CONNECTION_ERROR);
    }

    return response;
  }

  /**
   * Returns null for a null array or when any element is not a JSON object; an element whose type
   * has no matching ContentType is logged and skipped.
   */
  private List<CommentItem.Content> parseCommentsContent(JSONArray message) {
    List<CommentItem.Content> messages = null;
    if (message != null) {
      try {
        messages = new ArrayList<CommentItem.Content>();
        for (int i = 0; i < message.length(); i++) {
          JSONObject contentJsonObject = message.getJSONObject(i);
          try {
            messages.add(getContentItem(contentJsonObject));
          } catch (IllegalArgumentException e) {
            LogFile.e(TAG, "", e);
          }
        }
      } catch (JSONException e) {
        LogFile.e(TAG, "", e);
        messages = null;
      }
    }
    return messages;
  }

  private CommentItem.Content getContentItem(JSONObject contentObject) throws JSONException {
    CommentItem.Content content;
    // The "type" string is upper-cased and mapped to the enum; an unknown name throws
    // IllegalArgumentException, and a missing key throws JSONException.
    CommentItem.ContentType contentType =
        CommentItem.ContentType.valueOf(contentObject.getString("type").toUpperCase());
    content = new CommentItem.Content();
    content.setContentType(contentType);
    switch (contentType) {
      case QUOTE:
        // Example: text "hi", user "ivan", user_city "Lviv" and datetime "t" give "\" hi\" "
        // followed by a new line and "ivan Lviv t".
        String text = "\" " + contentObject.optString("text") + "\" ";
        String author =
            "\n" + contentObject.optString("user") + " " + contentObject.optString("user_city")
                + " " + contentObject.optString("datetime");
        content.setContent(text + author);
        break;
      case TEXT:
        content.setContent(contentObject.optString("text"));
        break;
      default:
        // Any other content type keeps the raw JSON of the element as its content.
        content.setContent(contentObject.toString());
        break;
    }
    return content;
  }

  /**
   * Returns null on any failure and an empty list when the server sends an empty array. Only a
   * MAIN request asks parseNewsItem to read the main photo.
   */
  public List<NewsItem> getNews(String lastItemId, int limit, boolean reverse, NewsItem.Type type) {
    ArrayList<NewsItem> newses = new ArrayList<NewsItem>();

    try {
      String urlLoadNews = getServerUrl(lastItemId, limit, reverse, type);
      HttpRequest httpRequest = new HttpRequest();
      URI uri = new URI(urlLoadNews);
      String newsString = httpRequest.executeHttpGet(uri);
      JSONArray newsJSONArray = new JSONArray(newsString);
      for (int i = 0; i < newsJSONArray.length(); i++) {
        NewsItem newsItem = parseNewsItem((JSONObject) newsJSONArray.get(i), NewsItem.Type.MAIN == type);
        newses.add(newsItem);
      }

      return newses;
    } catch (JSONException e) {
      LogFile.e(TAG, "", e);
    } catch (URISyntaxException e) {
      LogFile.e(TAG, "", e);
    } catch (Exception e) {
      LogFile.e(TAG, "", e);
    }
    return null;
  }

  /**
   * The flag from "is_main" is set for every item, but the main photo thumbnail is read only when
   * isMainNews is true.
   */
  private NewsItem parseNewsItem(JSONObject newsJSON, boolean isMainNews) {
    NewsItem item = new NewsItem();
    parseNecessaryNewsData(newsJSON, item);
    item.setMain(newsJSON.optInt("is_main") == 1);
    if (isMainNews) {
      item.setMainImageThumbnail(newsJSON.optString("main_photo_src"));
    }
    return item;
  }

  /**
   * Fields shared by list items and full articles. Missing keys read as empty strings, and the
   * categories list always holds exactly one entry, the section title.
   */
  private void parseNecessaryNewsData(JSONObject newsJSON, NewsItem item) {
    item.setId(newsJSON.optString("id"));
    item.setTitle(newsJSON.optString("title"));
    ArrayList<String> cats = new ArrayList<String>();
    cats.add(newsJSON.optString("section_title"));
    item.setCategories(cats);
    // publication_datetime
    String pubDate = newsJSON.optString("publication_datetime");
    try {
      // A date that cannot be parsed is logged and the item is kept without a publication date.
      item.setPubDate(StringUtils.BASE_FORMATTER.parse(pubDate));
    } catch (ParseException e) {
      LogFile.e(TAG, "", e);
    }
    item.setDescription(newsJSON.optString("main_section_title"));
    item.setThumbnail(newsJSON.optString("thumbnail_src"));
  }

  private String getThumbnailUrl(JSONObject newsJSON, String newsId, String thumbnailUrl,
      String newsImage) {
    String res = null;
    String thumbnail = null;
    String groupUrl = "";
    try {
      int newsIdInt;
      try {
        newsIdInt = new Integer(newsJSON.optString(newsId)).intValue();
      } catch (NumberFormatException e) {
        return res;
      }
      // images are grouped into folders of IMAGE_FOLDER_SIZE ids each
      if (newsIdInt / IMAGE_FOLDER_SIZE > 0) {
        groupUrl = newsIdInt / IMAGE_FOLDER_SIZE + "/";
      }
      thumbnail = newsJSON.optString(thumbnailUrl);
      if (newsImage != null && StringUtils.isNullOrEmpty(thumbnail)) {
        thumbnail = newsJSON.optString(newsImage);
      }
    } catch (Exception e) {
      LogFile.e(TAG, "Parse thumbnail: ", e);
    }
    if (!StringUtils.isNullOrEmpty(thumbnail)) {
      res = "https://www.sports-portal.example/img/upload/" + groupUrl + thumbnail;
    }
    return res;
  }

  /**
   * Returns null when the request or parsing fails; the error is logged as text only.
   */
  public NewsReadItem getItemById(String itemId) {
    NewsReadItem news = null;
    try {
      HttpRequest httpRequest = new HttpRequest();

      String newsString = httpRequest.executeHttpGet(new URI(UrlController.getNews(itemId)));
      JSONObject newsJSONObject = new JSONObject(newsString);
      news = parseReadNewsItem(newsJSONObject);
    } catch (Exception e) {
      LogFile.e(TAG, e.toString());
    }
    return news;
  }

  private NewsReadItem parseReadNewsItem(JSONObject newsJSONObject) throws JSONException {
    NewsReadItem readNewsItem = new NewsReadItem();
    parseNecessaryNewsData(newsJSONObject, readNewsItem);
    // "bodytext" is required: without it getString throws and getItemById returns null.
    readNewsItem.setFulltext(newsJSONObject.getString("bodytext"));
    readNewsItem.setCommentsCount(newsJSONObject.optInt("comments_cnt"));
    readNewsItem.setLink(newsJSONObject.optString("news_url"));
    JSONArray readMoreArray = newsJSONObject.optJSONArray("read_more");
    if (readMoreArray != null) {
      List<NewsItem> moreItems = new ArrayList<NewsItem>();
      for (int i = 0; i < readMoreArray.length(); i++) {
        // Related items are parsed without the main photo; if "read_more" is absent, moreNews is
        // never set.
        NewsItem item = parseNewsItem(readMoreArray.getJSONObject(i), false);
        moreItems.add(item);
      }
      readNewsItem.setMoreNews(moreItems);
    }
    return readNewsItem;
  }

  public List<Error> getErrors() {
    return new ArrayList<Error>();
  }

  public String postReport(String file, String title, String desc, int match, long contest) {
    return "";
  }

  /**
   * Example: UKRAINE, lastItemId "123", reverse true and limit 20 append
   * "section=ukr&last_id=123&rev=1&limit=20". Any type not matched above falls to "all", so
   * section is never null here. A limit of 0 or less and a null lastItemId are left out.
   */
  private String getServerUrl(String lastItemId, int limit, boolean reverse, NewsItem.Type type) {
    StringBuilder urlToSend = new StringBuilder(UrlController.getNewsList(type));
    String section = null;
    switch (type) {
      case MAIN:
        section = "main";
        break;
      case UKRAINE:
        section = "ukr";
        break;
      case FOREIGN:
        section = "foreign";
        break;
      default:
        section = "all";
        break;
    }
    if (section != null) {
      urlToSend.append("section=" + section);
    }
    if (lastItemId != null) {
      urlToSend.append("&last_id=" + lastItemId);
    }
    if (reverse) {
      urlToSend.append("&rev=1");
    }
    if (limit > 0) {
      urlToSend.append("&limit=" + limit);
    }

    return urlToSend.toString();
  }

  /**
   * Posts the form parameters and returns LoginData only when the reply parses and its "success"
   * value reads as "true". An HTTP failure, a server message or any exception yields null; the
   * server message is logged.
   */
  private LoginData login(String url, List<NameValuePair> params) {
    HttpRequest httpRequest = new HttpRequest();
    LoginData res = null;
    try {
      List<Header> headers = new ArrayList<Header>();
      headers.add(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
      Response response = httpRequest.executeHttpPost(new URI(url), headers, params, false);

      if (!response.isSuccess()) {
      } else {
        JSONObject jObj = new JSONObject((String) response.getContent());
        res = new LoginData();
        if (jObj.getString("success").equals("true")) {
          res.setAuthorizationName(jObj.getString("login"));
          res.setUserId(jObj.getString("id"));
          res.setAuthorizationId(jObj.getString("session_id"));
        } else {
          LogFile.e(TAG, jObj.getString("message"));
          res = null;
        }
      }
    } catch (Exception e) {
      LogFile.e(TAG, "", e);
      res = null;
    }
    return res;
  }

  /**
   * The credentials entered are stored in the result only when login succeeds.
   */
  public LoginData login(String login, String password) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("password", password));
    params.add(new BasicNameValuePair("login", login));
    LoginData logValues = login(UrlController.getLoginUrl(), params);
    if (logValues != null) {
      logValues.setLoginUser(login);
      logValues.setLoginPassword(password);
    }
    return logValues;
  }

  /**
   * uid and both names are always sent; the optional profile fields go only when they have a
   * value.
   */
  public LoginData loginVk(VkLoginData vk) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("uid", vk.getId()));
    params.add(new BasicNameValuePair("first_name", vk.getFirstName()));
    params.add(new BasicNameValuePair("last_name", vk.getLastName()));
    addIfNotNull(params, "sex", vk.getSex());
    addIfNotNull(params, "country", vk.getCountry());
    addIfNotNull(params, "city", vk.getCity());
    addIfNotNull(params, "bdate", vk.getBirthday());
    addIfNotNull(params, "photo", vk.getIcon());
    String url = UrlController.getLoginVkUrl();
    return login(url, params);
  }

  /**
   * Skips empty strings as well as null, so a blank field is never sent.
   */
  private void addIfNotNull(List<NameValuePair> params, String key, String value) {
    if (!StringUtils.isNullOrEmpty(value)) {
      params.add(new BasicNameValuePair(key, value));
    }
  }

  public LoginData loginFacebook(FacebookLoginData fb) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("id", fb.getId()));
    params.add(new BasicNameValuePair("name", fb.getName()));
    params.add(new BasicNameValuePair("username", fb.getUserName()));
    addIfNotNull(params, "gender", fb.getSex());
    addIfNotNull(params, "birthday", fb.getBirthday());
    addIfNotNull(params, "email", fb.getEmail());
    addIfNotNull(params, "location", fb.getLocation());
    String url = UrlController.getLoginFacebookUrl();
    return login(url, params);
  }

  /**
   * Any exception, including one raised while reading the stored session, becomes a
   * CONNECTION_ERROR Response. On success the content is replaced by the comment parsed from the
   * reply.
   */
  public Response likeComment(boolean vote, String commentId) {
    HttpRequest httpRequest = new HttpRequest();
    Response response;
    try {
      List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("session_id", SharedOptions.getLoginData()
          .getAuthorizationId()));
      // vote is sent as "true" or "false".
      nameValuePairs.add(new BasicNameValuePair("message_id", commentId));
      nameValuePairs.add(new BasicNameValuePair("vote", String.valueOf(vote)));

      response =
          httpRequest.executeHttpPost(new URI(UrlController.getLikeCommentsUrl()), null,
              new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
      if (response.isSuccess()) {
        JSONObject jObj = new JSONObject((String) response.getContent());
        response.setContent(parseCommentItem(jObj));
      }

    } catch (Exception e) {
      LogFile.e(TAG, "", e);
      response = new Response(Response.Error.CONNECTION_ERROR);
    }

    return response;
  }

  /**
   * Loads the TV schedule for the date and parses JSON like
   * 
   * {"tvset":[{"tv":"1 Plus 1","image":"",
   * "items":[{"time":"00:00","text":"Новини"}, ... ,{"time":"00:20","text":"Заборонений урок"}]}
   * ,{"tv":"1+1 International","image":"",
   * "items":[{"time":"00:00","text":"Джоуі"},...,{"time":"01:30","text":"Спроба бути батьком"}]}]}
   * 
   * Returns null if error
   */
  public List<TvData> getTv(Date date) {
    List<TvData> res = null;
    HttpRequest httpRequest = new HttpRequest();
    try {
      // The date is sent in yyyy-MM-dd form. A missing "tvset" array gives an empty list rather
      // than null.
      String response = httpRequest.executeHttpGet(new URI(UrlController.getTvUrl(dateSdf.format(date))));
      JSONObject jsonObject = new JSONObject(response);
      res = parseTv(jsonObject.optJSONArray("tvset"), date);
    } catch (Exception e) {
      LogFile.e(TAG, "", e);
    }
    return res;
  }

  /**
   * Each channel gets the requested day at midnight in the device's default time zone, built on a
   * new Calendar each time. "tv" and "image" are required, and a missing key throws to getTv,
   * which then returns null.
   */
  private List<TvData> parseTv(JSONArray tvSet, Date date) throws JSONException {
    List<TvData> res = new ArrayList<TvData>();
    if (tvSet != null) {
      for (int i = 0; i < tvSet.length(); i++) {
        JSONObject obj = tvSet.getJSONObject(i);
        TvData tv = new TvData();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        tv.setDate(cal.getTime());
        tv.setName(obj.getString("tv"));
        tv.setImageUrl(obj.getString("image"));
        tv.setItems(parseTvItem(obj.optJSONArray("items")));
        res.add(tv);
      }
    }
    return res;
  }

  /**
   * "time" and "text" are copied as strings; a missing "items" array gives an empty list.
   */
  private List<TvData.TvItem> parseTvItem(JSONArray tvItems) throws JSONException {
    List<TvData.TvItem> list = new ArrayList<TvData.TvItem>();
    if (tvItems != null) {
      for (int i = 0; i < tvItems.length(); i++) {
        JSONObject jsonObject = tvItems.getJSONObject(i);
        TvData.TvItem item = new TvData.TvItem();
        item.setTime(jsonObject.getString("time"));
        item.setText(jsonObject.getString("text"));
        list.add(item);
      }
    }
    return list;
  }
}
