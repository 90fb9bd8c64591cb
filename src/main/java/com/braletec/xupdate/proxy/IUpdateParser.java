package com.braletec.xupdate.proxy;

import com.braletec.xupdate.entity.UpdateEntity;

/**
 * Turns the version check response into an entry; null when there is nothing to offer.
 */
public interface IUpdateParser {

    UpdateEntity parseJson(String json) throws Exception;
}
