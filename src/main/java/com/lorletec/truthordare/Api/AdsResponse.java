/*
 * Mutable bean of three boxed fields, each null until its setter runs, reached only through
 * getter/setter pairs; @Keep stops code shrinking from removing or renaming it.
 */
package com.lorletec.truthordare.Api;

import androidx.annotation.Keep;

@Keep
public class AdsResponse {

    private String adFor;
    private Integer code;
    private Boolean showAd;

    public String getAdFor() {
        return adFor;
    }

    public void setAdFor(String adFor) {
        this.adFor = adFor;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Boolean getShowAd() {
        return showAd;
    }

    public void setShowAd(Boolean showAd) {
        this.showAd = showAd;
    }

}
