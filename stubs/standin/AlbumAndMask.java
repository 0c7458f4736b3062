/*
 * Stand-in, part of StandInServer: the user's remote album (its list, from album.json, and its
 * photos, small PNGs made at run time) and the mask designs (their config, mask_config.xml, and
 * the design files it lists, PNGs made at run time).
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

final class AlbumAndMask {
    static final String ALBUM_PHOTO_URL = "https://app100.photobook.example/album/";

    private AlbumAndMask() {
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
        if (path.equals("/download/mask_s1/config.asp")) {
            StandInServer.send(exchange, "text/xml; charset=utf-8", read("mask_config.xml").getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.matches("/album/[^/]+\\.png") || path.matches("/download/mask_s1/[^/]+\\.png")) {
            StandInServer.send(exchange, "image/png", StandInServer.png(StandInServer.PREVIEW_WIDTH, StandInServer.PREVIEW_HEIGHT));
            return true;
        }
        return false;
    }

    static String read(String name) throws IOException {
        try (InputStream in = AlbumAndMask.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
