/*
 * Reads and updates the signed-in user's push notification settings: which teams of which
 * tournaments are followed, and which notification types are on. Both calls take the push
 * registration id and the user id from SharedOptions. getNotificationTournamentItems fetches JSON
 * and parses it into NotificationData with sorted team lists. putNotificationTeams sends JSON
 * listing teams to add and remove and the enabled types. Type names are lower-cased on the way
 * out, matching the upper-casing used when they are read back.
 */
package com.mk.uaf.api;

import com.mk.uaf.data.NotificationTeam;
import com.mk.uaf.data.NotificationTournament;
import com.mk.uaf.data.tasks.NotificationData;
import com.mk.uaf.utils.HttpRequest;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.Tag;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UaFootballNotificationApi {

  private static final String TAG = Tag.getTag(UaFootballNotificationApi.class);
  
  private static final String GCM_ID = "gcm_id";
  private static final String ADD_TEAMS_ID = "add_teams_ids";
  private static final String DELETE_TEAMS_ID = "delete_teams_ids";
  private static final String USER_ID = "user_id";
  private static final String NOTIFICATION_TYPES = "notification_type";

  /**
   * Returns null when the reply is null or anything fails, including reading the stored login
   * data.
   */
  public NotificationData getNotificationTournamentItems() {
    NotificationData data = null;
    try {
      String gcmId = SharedOptions.getRegistrationId();
      String userId = SharedOptions.getLoginData().getUserId();
      String resString = new HttpRequest().executeHttpGet(new URI(UrlController.getNotificationUrl(userId, gcmId)));
      if (resString != null) {
        data = parseNotificationData(resString);
      } 
    } catch (Exception e) {
      LogFile.e(TAG, "", e);
    }
    return data;
  }

  /**
   * "tournaments" is required and a missing array throws JSONException; a missing
   * "notification_type" array gives an empty type list.
   */
  private NotificationData parseNotificationData(String resString) throws JSONException {
    NotificationData data = new NotificationData();
    JSONObject json = new JSONObject(resString);
    data.setNotificationTypes(parseNotification(json.optJSONArray(NOTIFICATION_TYPES)));
    JSONArray tournaments = json.getJSONArray("tournaments");
    List<NotificationTournament> notificationTournaments =
        new ArrayList<NotificationTournament>();
    for (int i = 0; i < tournaments.length(); i++) {
      JSONObject tournament = tournaments.getJSONObject(i);
      NotificationTournament notificationTournament = new NotificationTournament();
      notificationTournament.setName(tournament.optString("name"));
      notificationTournament.setImage(tournament.optString("image_url"));
      notificationTournament.setTeams(parseTeams(tournament.optJSONArray("teams")));
      notificationTournaments.add(notificationTournament);
    }
    data.setTournaments(notificationTournaments);

    return data;
  }

  private List<NotificationTeam.Type> parseNotification(JSONArray jsonArray) throws JSONException {
    List<NotificationTeam.Type> res = new ArrayList<NotificationTeam.Type>();
    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        try {
          // Server names are upper-cased to match the enum; names with no matching constant are
          // logged and skipped.
          NotificationTeam.Type t = NotificationTeam.Type.valueOf(jsonArray.getString(i).toUpperCase());
          res.add(t);
        } catch (IllegalArgumentException e) {
          LogFile.e(TAG, "", e);
        }
      }
    }
    return res;
  }

  /**
   * The TreeSet sorts teams by NotificationTeam's natural ordering and drops any that compare
   * equal, so duplicates collapse before the list is returned.
   */
  private ArrayList<NotificationTeam> parseTeams(JSONArray teamsJson) throws JSONException {
    TreeSet<NotificationTeam> res = new TreeSet<NotificationTeam>();
    if (teamsJson != null) {
      for (int i = 0; i < teamsJson.length(); i++) {
        JSONObject obj = teamsJson.getJSONObject(i);
        NotificationTeam team = new NotificationTeam();
        team.setName(obj.optString("name"));
        team.setId(obj.optString("id"));
        // Only the string "true", in any letter case, marks a team as checked; a missing key reads
        // as an empty string and stays unchecked.
        team.setChecked(obj.optString("checked") != null 
            && obj.optString("checked").equalsIgnoreCase("true"));
        res.add(team);
      }
    }
    return new ArrayList<NotificationTeam>(res);
  }

  public Response putNotificationTeams(List<NotificationTeam> addTeams, 
                                       List<NotificationTeam> deleteTeams,
                                       List<NotificationTeam.Type> notificationTypes) {
    // The check runs outside the try, so without a registration id or a user the caller gets the
    // exception instead of an error Response.
    if (SharedOptions.getRegistrationId().isEmpty() || !SharedOptions.hasUser()) {
      throw new IllegalArgumentException("It cannot put data without login and registering");
    }
    List<Header> headers = new ArrayList<Header>();
    headers.add(new BasicHeader("Content-Type", "application/json"));
    Response result;
    try {
      JSONObject json = createPutNotificationJson(addTeams, deleteTeams, notificationTypes);
      LogFile.d(TAG, "PUT NOTIFICATION:" + json.toString());
      StringEntity content = new StringEntity(json.toString(), "UTF-8");
      HttpRequest httpRequest = new HttpRequest();
      URI uri = new URI(UrlController.putNotificationUrl());
      // Any failure while building the JSON or sending it is logged and returned as a
      // CONNECTION_ERROR Response.
      result = httpRequest.executeHttpPost(uri, headers, content);
    } catch (Exception e) {
      LogFile.e(TAG, "", e);
      result = new Response(Response.Error.CONNECTION_ERROR);
    }
    return result;
  }

   
  /**
    Create JSON body example:
    {
        "gcm_id":"222",
        "user_id":"59",
        "add_teams_ids":["15","4"], //teams to add to notification
        "delete_teams_ids":["19","29"], //remove teams from notification
        "notification_type":[...] //lower-case notification type names
    }
  */
  private JSONObject createPutNotificationJson(List<NotificationTeam> addTeams,
                                               List<NotificationTeam> deleteTeams,
                                               List<NotificationTeam.Type> notificationTypes) throws JSONException{
    // The user id and registration id are always included. A null list leaves its key out, while
    // an empty list sends an empty array.
    JSONObject mainJsonObject = new JSONObject();
    mainJsonObject.put(USER_ID, SharedOptions.getLoginData().getUserId());
    mainJsonObject.put(GCM_ID, SharedOptions.getRegistrationId());

    List<String> ids = new ArrayList<String>();
    if (addTeams != null) {
      for (NotificationTeam t : addTeams) {
        ids.add(t.getId());
      }
      mainJsonObject.put(ADD_TEAMS_ID, new JSONArray(ids));
    }
    // The same list is cleared and reused for each section, so ids from one section do not carry
    // into the next.
    ids.clear();
    if (deleteTeams != null) {
      for (NotificationTeam t : deleteTeams) {
        ids.add(t.getId());
      }
      mainJsonObject.put(DELETE_TEAMS_ID, new JSONArray(ids));
    }
    ids.clear();
    if (notificationTypes != null) {
      for (NotificationTeam.Type t : notificationTypes) {
        ids.add(t.name().toLowerCase());
      }
      mainJsonObject.put(NOTIFICATION_TYPES, new JSONArray(ids));
    }
    return mainJsonObject;
  }
}
