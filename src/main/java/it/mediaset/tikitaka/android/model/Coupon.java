/*
 * Plain record of one config item, with public fields set directly and no checks; being
 * Serializable, it can be written with Java serialization.
 */
package it.mediaset.tikitaka.android.model;

import java.io.Serializable;

/**
 * One sponsor or coupon item of the downloaded config, as stored by GameDataLoader. type is
 * "sponsor" for the sponsor (its skin, its info page and the service id of its game) or "coupon";
 * url is the archive of the item's files.
 */
public final class Coupon implements Serializable {
    public String name;
    public String type;
    public String url;
    public String title;
    public String description;
    public String code;
    public int id;
    public String expiry;
    public int status;
    /**
     * SponsorInfoClickListener opens this as the sponsor's info page.
     */
    public String infoUrl;
    public String serviceId;
}
