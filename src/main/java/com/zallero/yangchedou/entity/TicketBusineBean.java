/*
 * One class is the answer and each business in its two lists. The top level carries success,
 * message, conList and the lists, while a business entry carries id, name, category, address,
 * distance, logo, level, picc and insurerSUV. Numeric fields are primitives, so any that are
 * absent read as 0 rather than null.
 */
package com.zallero.yangchedou.entity;

import java.util.List;

/**
 * FA007 / FA019 (ticket and quick-service businesses): the answer and each business.
 */
public class TicketBusineBean {
    private boolean success;
    private String message;
    /**
     * Held as one String; nothing here splits it into items.
     */
    private String conList;
    /**
     * Both lists hold this same class; an entry leaves success, message and the lists unset.
     */
    private List<TicketBusineBean> mplanList;
    private List<TicketBusineBean> ticketBusinessList;
    /**
     * long, so an absent id reads as 0.
     */
    private long id;
    private String name;
    private String category;
    private String link_address;
    private String distance;
    private String logo;
    private String level;
    /**
     * int here, while NearbyBusiness and SpraayPain hold picc as text; 0 when absent.
     */
    private int picc;
    private String insurerSUV;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getConList() {
        return conList;
    }

    public List<TicketBusineBean> getMplanList() {
        return mplanList;
    }

    public List<TicketBusineBean> getTicketBusinessList() {
        return ticketBusinessList;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getLink_address() {
        return link_address;
    }

    public String getDistance() {
        return distance;
    }

    public String getLogo() {
        return logo;
    }

    public String getLevel() {
        return level;
    }

    public int getPicc() {
        return picc;
    }

    public String getInsurerSUV() {
        return insurerSUV;
    }
}
