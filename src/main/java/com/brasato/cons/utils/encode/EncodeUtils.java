package com.brasato.cons.utils.encode;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Builds the multipart form that every endpoint takes: one text part per field, null fields left out.
 */
public class EncodeUtils {

    public static MultipartBody EncodePostData(Map<String, ?> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // A form needs at least one part; an empty map still sends an empty one.
        if (params.isEmpty()) {
            builder.addFormDataPart("", "");
        }
        return builder.build();
    }
}
