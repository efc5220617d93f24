package com.brasato.cons.utils.encode;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Builds the multipart form that every endpoint takes: one text part per field, null fields left out.
 * A null map sends an empty form.
 */
public class EncodeUtils {

    public static MultipartBody EncodePostData(Map<String, ?> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean empty = true;
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                    empty = false;
                }
            }
        }
        // A form needs at least one part; an empty one still sends an empty part.
        if (empty) {
            builder.addFormDataPart("", "");
        }
        return builder.build();
    }
}
