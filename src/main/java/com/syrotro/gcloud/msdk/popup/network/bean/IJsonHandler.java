package com.syrotro.gcloud.msdk.popup.network.bean;

/**
 * A reply body that fills itself from JSON text and writes itself back.
 */
public interface IJsonHandler {
    void parse(String json);

    String stringify();
}
