/*
 * Stand-in, part of StandInServer: the user's remote album (its list, from album.json, and its
 * photos, pictures made from their names at run time).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Album {
    static final String ALBUM_PHOTO_URL = "https://app100.photobook.example/album/";

    private Album() {
    }

    /** Answers the request if it is one of these; false otherwise. */
    static boolean handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.equals("/api/album.class.asp") && "app_album_list".equals(params.get("mode"))) {
            try {
                JSONArray photos = new JSONArray();
                JSONArray names = new JSONArray(read("album.json"));
                for (int i = 0; i < names.length(); i++) {
                    photos.put(ALBUM_PHOTO_URL + names.getString(i));
                }
                StandInServer.send(exchange, new JSONObject().put("result", "success").put("photos", photos).toString().getBytes(StandInServer.EUC_KR));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            return true;
        }
        if (path.matches("/album/[^/]+\\.png")) {
            StandInServer.send(exchange, "image/png", StandInServer.picture(path));
            return true;
        }
        return false;
    }

    static String read(String name) throws IOException {
        try (InputStream in = Album.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
