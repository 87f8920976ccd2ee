package com.fentevel.jnwtv.diary.readeditor;

import com.fentevel.jnwtv.diary.common.constants.SystemProperties;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Another person's phone talking to the backend stand-in: a WeChat account with a public book
 * (or, given a token, the app's own account writing in its default book).
 */
class Friend {
    private static final OkHttpClient HTTP = new OkHttpClient();
    final String token;
    final String dbiId;

    Friend(String name) throws IOException {
        token = call("user/loginbywx", "", "authorizationCode", name).getAsJsonObject("userInfo").get("userToken").getAsString();
        call("user/openkeywordswitch", token);
        dbiId = call("diary/savebookinfo", token, "diaryBookName", name + "的日记本", "accessRight", "3", "dbciId", "1")
                .getAsJsonObject("diaryBookInfo").get("dbiId").getAsString();
    }

    String write(int daysAgo, String text) throws IOException {
        return write(token, dbiId, daysAgo, text, "[]");
    }

    /** A diary on paper 1 (its date, weather, mood and body elements), as the editor saves it; its id. */
    static String write(String token, String dbiId, int daysAgo, String text, String contextImgs) throws IOException {
        String dt = LocalDate.now().minusDays(daysAgo).toString();
        String elements = "[{\"deId\":\"106\",\"context\":\"" + text + "\"},{\"deId\":\"101\",\"value\":\"" + dt + "\"},"
                + "{\"deId\":\"102\",\"value\":\"" + dt + "\"},{\"deId\":\"103\",\"value\":\"" + dt + "\"},"
                + "{\"deId\":\"104\",\"eId\":\"11\",\"value\":\"晴\"},{\"deId\":\"105\",\"eId\":\"21\",\"value\":\"开心\"}]";
        return call("diary/save", token, "dbiId", dbiId, "dlpId", "1", "diaryDt", dt, "elements", elements,
                "contextImgs", contextImgs, "diaryContext", text.replaceAll("&SPLIT;(</img\\d+&SPLIT;)?", ""))
                .getAsJsonObject("diaryInfo").get("diId").getAsString();
    }

    /** One call to the stand-in where the app's config points; its responseBody, or an IOException with its desc. */
    static JsonObject call(String path, String token, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        HttpUrl url = HttpUrl.get(SystemProperties.getServiceUrl() + path).newBuilder().addQueryParameter("userToken", token).build();
        try (Response r = HTTP.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            JsonObject answer = new Gson().fromJson(r.body().string(), JsonObject.class);
            if (!"0".equals(answer.get("code").getAsString())) throw new IOException(path + ": " + answer.get("desc"));
            return answer.getAsJsonObject("responseBody");
        }
    }
}
