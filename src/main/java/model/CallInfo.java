package model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A stored or looked-up number as the screens show it. description holds the category.
 */
public class CallInfo {
    public Integer id;
    public String phoneNumber;
    public SpamType spamType;
    public String category;
    public String description;
    public List<String> reviews = new ArrayList<>();
    public Integer reviewsCount;
    public boolean inBlocklist;
    // Blocklisted, or of a spam type that the stored target spam type blocks.
    public boolean autoReject;
    public Date date;
}
