/*
 * Wraps the photo service endpoints. Each call builds its URL with UrlController, sends it through
 * a new HttpRequest, and parses the JSON reply into MatchTag lists, NewsItem lists, a status
 * string or a Response. The public methods catch every exception, log it and return null, so
 * callers must treat null as failure. Adding and editing a photo share updatePhotoData, which
 * picks its endpoint by whether photoId is null.
 */
package com.mk.uaf.api;

import com.mk.uaf.data.MatchTag;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.tasks.GetPhotoFeedTask;
import com.mk.uaf.utils.HttpRequest;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.MimeTypeUtils;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.StringUtils;
import com.mk.uaf.utils.Tag;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoSpottingApi {

	private static final String TAG = Tag.getTag(PhotoSpottingApi.class);

	public List<MatchTag> getMatchTags(Date date) {
		String url = UrlController.getMatchesTagsUrl(date);
		return getMatchTags(url);
	}

	public List<MatchTag> getMatchTags(double latitude, double longitude) {
		String url = UrlController.getMatchesTagsUrl(latitude, longitude);
		return getMatchTags(url);
	}

	/**
	 * Returns null when the request or parsing throws, or when the body is null. A reply holding
	 * an empty JSON array gives an empty list instead, so callers can tell "no tags" apart from a
	 * failure.
	 */
	private List<MatchTag> getMatchTags(String url) {
		List<MatchTag> result = null;
		HttpRequest httpRequest = new HttpRequest();
		try {
			String matchResponse = httpRequest.executeHttpGet(new URI(url));
			if (matchResponse != null) {
				result = parseTags(matchResponse);
			}
		} catch (Exception e) {
			LogFile.e(TAG, "", e);
		}

		return result;
	}

	/**
	 * Expects a top-level JSON array of objects, each with match_id and match_name. If one entry
	 * lacks either key, getString throws, and getMatchTags discards the whole list and returns
	 * null.
	 */
	private List<MatchTag> parseTags(String responseBody) throws JSONException {
		JSONArray jDataArray = new JSONArray(responseBody);

		List<MatchTag> matchTags = new ArrayList<MatchTag>();
		if (jDataArray.length() != 0) {
			for (int i = 0; i < jDataArray.length(); i++) {
				JSONObject tagDataJSON = jDataArray.getJSONObject(i);

				MatchTag matchTag = new MatchTag(tagDataJSON.getString("match_id"),
						tagDataJSON.getString("match_name"));
				matchTags.add(matchTag);
			}
		}
		return matchTags;
	}

	/**
	 * The reply must be a JSON object with a "data" array. Any request, JSON or date-parse failure
	 * in any single item aborts the page and returns null, not a partial list.
	 */
	public List<NewsItem> getPhotoList(String lastId, int itemsOnPage,
			GetPhotoFeedTask.PhotoFeedType photoFeedType, String dataId) {
		try {
			String url = UrlController.getPhotoFeedListUrl(lastId, itemsOnPage, photoFeedType, dataId);

			HttpRequest httpRequest = new HttpRequest();
			String responseBody = httpRequest.executeHttpGet(new URI(url));

			JSONObject jResponse = new JSONObject(responseBody);

			JSONArray jNewsArray = jResponse.getJSONArray("data");

			if (jNewsArray != null) {
				ArrayList<NewsItem> news = new ArrayList<NewsItem>();

				for (int i = 0; i < jNewsArray.length(); i++) {
					JSONObject jNewsObject = jNewsArray.getJSONObject(i);
					NewsItem newsItem = parsePhoto(jNewsObject);
					news.add(newsItem);
				}

				return news;

			}
		} catch (Exception e) {
			LogFile.e(TAG, e.toString());
		}

		return null;
	}

	/**
	 * Fields read with optString fall back to a default when absent. The getString and
	 * getJSONObject reads (updated_date, created_date, files, match_id) are required, and a
	 * missing one throws. Both dates must match StringUtils.BASE_FORMATTER, or ParseException is
	 * thrown.
	 */
	private NewsItem parsePhoto(JSONObject newsItemJO) throws JSONException, ParseException {
		NewsItem newsItem = new NewsItem();

		newsItem.setDescription(newsItemJO.optString("body"));
		newsItem.setId(newsItemJO.optString("id"));
		newsItem.setTitle(newsItemJO.optString("title"));

		Date updDate = StringUtils.BASE_FORMATTER.parse(newsItemJO
				.getString("updated_date"));
		newsItem.setUpdatedDate(updDate);

		Date pubDate = StringUtils.BASE_FORMATTER.parse(newsItemJO
				.getString("created_date"));
		newsItem.setPubDate(pubDate);

		JSONObject filesJO = newsItemJO.getJSONObject("files");
		newsItem.setThumbnail(filesJO.optString("thumbnail"));
		newsItem.setPhotoId(filesJO.optString("id"));
		newsItem.setLink(filesJO.optString("origin"));

		newsItem.setMatchId(newsItemJO.getString("match_id"));
		newsItem.setMatchTitle(newsItemJO.optString("match_title"));
		newsItem.setUserName(newsItemJO.optString("user_name"));
		newsItem.setUserId(newsItemJO.optString("user_id"));

		return newsItem;
	}

	/**
	 * Returns "Success" only when the reply's success field is exactly the string "true". Any
	 * other value, a missing field or a request error yields null.
	 */
	public String deletePhoto(String id) {
		HttpRequest httpRequest = new HttpRequest();
		try {
			String response = httpRequest.executeHttpGet(new URI(
					UrlController.getPhotoDeleteUrl(id)));
			final JSONObject jDataObject = new JSONObject(response);

			if (jDataObject.getString("success").equals(
					"true")) {
				return "Success";
			}
		} catch (Exception e) {
			LogFile.e(TAG, "", e);
		}

		return null;
	}

	/**
	 * Passes a null file path, so updatePhotoData sends an "id" part instead of uploading a file.
	 */
	public Response editPhotoData(String userId, String description, String tagMatchId, String photoId) {
		return updatePhotoData(null, userId, description, tagMatchId, photoId);
	}

	/**
	 * Passes a null photoId, which makes updatePhotoData use the add endpoint and require a
	 * readable file path.
	 */
	public Response addPhotoData(String realPathFromURI, String userId, String desc, String matchId) {
		return updatePhotoData(realPathFromURI, userId, desc, matchId, null);
	}

	/**
	 * Builds a multipart form: either a file part or an id part, then user_id, session_id and type
	 * "photo", with body and match added only when non-null. On the add path, a null
	 * realPathFromURI makes the File constructor throw NullPointerException, which the catch turns
	 * into a null return.
	 */
	public Response updatePhotoData(String realPathFromURI, String userId, String desc, String matchId, String photoId) {
		try {
			Response response = null;

			HttpRequest httpRequest = new HttpRequest();

			MultipartEntity entity = new MultipartEntity();

			String url;

			if (photoId == null) {
				url = UrlController.getAddPhotoUrl();
				File photo = new File(realPathFromURI);
				String content_type = MimeTypeUtils.get(realPathFromURI);

				FormBodyPart fbp = new FormBodyPart("filename",
						new FileBody(photo, content_type));
				entity.addPart(fbp);
			} else {
				url = UrlController.getEditPhotoUrl();
				FormBodyPart fbp = new FormBodyPart("id", new StringBody(
						photoId));
				entity.addPart(fbp);
			}

			FormBodyPart userIdPart = new FormBodyPart("user_id",
					new StringBody(userId, Charset.forName("UTF-8")));
			entity.addPart(userIdPart);

			// The session id is read from the stored login data at call time, so the user must be
			// logged in before uploading or editing.
			FormBodyPart formBodyPart = new FormBodyPart("session_id",
					new StringBody(SharedOptions.getLoginData()
							.getAuthorizationId(), Charset.forName("UTF-8")));
			entity.addPart(formBodyPart);

			if (desc != null) {
				FormBodyPart descriptionPart = new FormBodyPart("body",
						new StringBody(desc, Charset.forName("UTF-8")));
				entity.addPart(descriptionPart);
			}

			FormBodyPart typePart = new FormBodyPart("type", new StringBody(
					"photo"));
			entity.addPart(typePart);

			if (matchId != null) {
				FormBodyPart matchPart = new FormBodyPart("match",
						new StringBody(matchId, Charset.forName("UTF-8")));
				entity.addPart(matchPart);
			}

			String responseBody = httpRequest.executeHttpMultipartPost(new URI(
					url), entity);

			// getErrorFromJson returns non-null only for the authorization message. Any other
			// failure reply reaches the else branch, where the missing "file_id" makes getString
			// throw, so the method returns null instead of a Response.
			Response.Error error = Response.Error.getErrorFromJson(responseBody);
			if (error != null) {
				response = new Response(error);
			} else {
				final JSONObject jDataObject = new JSONObject(responseBody);
				if (jDataObject != null) {
					String photoFileId = jDataObject
							.getString("file_id");
					response = new Response(photoFileId);
				} else {
					response = new Response(Response.Error.CONNECTION_ERROR);
				}
			}

			return response;

		} catch (Exception e) {
			LogFile.e(TAG, "", e);
		}

		return null;
	}

}
