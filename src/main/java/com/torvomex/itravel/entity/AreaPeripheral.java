/*
 * Flattens an Area, Spot or Poi into one common record of id, name, notes, address, image URL,
 * level, type and E6 coordinates. Each record is tagged with a TravelGranularity and keeps its
 * source object in data. An instance also works as a raw Comparator that orders records by the
 * distance field, so any instance can be handed to a sort to rank a list of them. Only the
 * one-argument Area constructor fills distance, through parseDistance; otherwise it stays 0 until
 * setDistance runs, and calcDistance returns a value without storing it.
 */
package com.torvomex.itravel.entity;

import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.StringHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Locale;

public class AreaPeripheral implements Serializable, Comparator {
    /**
     * Fixed value so serialized instances stay loadable while the field layout stays compatible.
     */
    protected static final long serialVersionUID = 344872973235122450L;

    protected int id;
    protected String name;
    protected String addr;
    protected String shortNote;
    protected String note;
    protected String imgUrl;
    protected String level;
    protected String type;
    protected TravelGranularity granularity;
    /**
     * Holds the source Area, Spot or Poi as a plain Object; check granularity before casting it.
     */
    protected Object data;

    private String browseTime;
    private boolean isAppoint;
    private int latitudeE6;
    private int longitudeE6;
    private double distance;
    /**
     * Set only by the two Area constructors or setArea; Spot and Poi records leave it null.
     */
    private Area area;

    public AreaPeripheral() {
    }

    /**
     * Sets granularity to UNKNOWN and leaves data null and both coordinates 0, so such records
     * carry no source object and no position.
     */
    public AreaPeripheral(int id, String name, String addr, String imgUrl,
            String level, String type) {
        this.id = id;
        this.name = name;
        this.addr = addr;
        this.imgUrl = imgUrl;
        this.level = level;
        this.type = type;
        this.granularity = TravelGranularity.UNKNOWN;
    }

    /**
     * Copies the Area's fields and converts its distance string into the numeric distance used by
     * compare.
     */
    public AreaPeripheral(Area area) {
        this.area = area;
        this.id = area.getArea_id();
        this.name = area.getArea_name();
        this.shortNote = area.getArea_shortnote();
        this.note = area.getArea_note();
        this.addr = area.getAddress();
        // An Area without a picture gives a null imgUrl, while the Poi constructor stores an empty
        // string, so image code must handle both.
        if (area.getPm() != null)
            this.imgUrl = area.getPm().getPic_url();
        else
            this.imgUrl = null;

        this.level = area.getArea_level();
        this.type = area.getArea_type();
        this.data = area;
        this.granularity = TravelGranularity.AREA;
        this.isAppoint = area.isAppoint();
        this.latitudeE6 = area.getLatitudeE6();
        this.longitudeE6 = area.getLongitudeE6();
        this.distance = parseDistance(area);
    }

    /**
     * Same copying as the one-argument Area constructor, but it records browseTime and skips
     * parseDistance, so distance stays 0 for these records when sorted.
     */
    public AreaPeripheral(Area area, String browseTime) {
        this.area = area;
        this.id = area.getArea_id();
        this.name = area.getArea_name();
        this.shortNote = area.getArea_shortnote();
        this.note = area.getArea_note();
        this.addr = area.getAddress();
        if (area.getPm() != null)
            this.imgUrl = area.getPm().getPic_url();
        else
            this.imgUrl = null;

        this.level = area.getArea_level();
        this.type = area.getArea_type();
        this.data = area;
        this.granularity = TravelGranularity.AREA;
        this.isAppoint = area.isAppoint();
        this.latitudeE6 = area.getLatitudeE6();
        this.longitudeE6 = area.getLongitudeE6();
        this.browseTime = browseTime;
    }

    /**
     * addr and level become empty strings, both notes come from the spot note, isAppoint stays
     * false and area stays null.
     */
    public AreaPeripheral(Spot spot) {
        this.id = spot.getSpot_id();
        this.name = spot.getSpot_name();
        this.shortNote = spot.getSpot_note();
        this.note = spot.getSpot_note();
        this.addr = "";
        if (spot.getPm() != null)
            this.imgUrl = spot.getPm().getPic_url();
        else
            this.imgUrl = null;

        this.level = "";
        this.type = spot.getSpot_type();
        this.data = spot;
        this.granularity = TravelGranularity.SPOT;
        this.latitudeE6 = spot.getLatitudeE6();
        this.longitudeE6 = spot.getLongitudeE6();
    }

    /**
     * imgUrl is set to an empty string rather than null, and isAppoint stays false.
     */
    public AreaPeripheral(Poi poi) {
        this.id = poi.getPoi_id();
        this.name = poi.getPoi_name();
        this.shortNote = poi.getPoi_note();
        this.note = poi.getPoi_note();
        this.addr = "";
        this.imgUrl = "";
        this.level = "";
        this.type = poi.getPoi_type();
        this.data = poi;
        this.granularity = TravelGranularity.POI;
        this.latitudeE6 = poi.getLatitudeE6();
        this.longitudeE6 = poi.getLongitudeE6();
    }

    /**
     * Returns 0 for a blank string. Otherwise it parses the text, formats it to at most one
     * decimal place and parses the result again. Example: "12.345" formats as "12.3" and returns
     * 12.3. Locale.US forces '.' as the separator so Double.valueOf can read the formatted text
     * back on any device locale. Non-numeric text throws NumberFormatException out of the
     * constructor.
     */
    private double parseDistance(Area area) {
        double dis = 0;
        String tmp = area.getDistance();
        if (StringHelper.isBlank(tmp))
            return dis;

        NumberFormat nf = new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US));
        dis = Double.valueOf(nf.format(Double.valueOf(tmp)));
        return dis;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getShortNote() {
        return shortNote;
    }

    public void setShortNote(String shortNote) {
        this.shortNote = shortNote;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public TravelGranularity getGranularity() {
        return granularity;
    }

    public void setGranularity(TravelGranularity granularity) {
        this.granularity = granularity;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isAppoint() {
        return isAppoint;
    }

    public void setAppoint(boolean isAppoint) {
        this.isAppoint = isAppoint;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public void setLatitudeE6(int latitudeE6) {
        this.latitudeE6 = latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    public void setLongitudeE6(int longitudeE6) {
        this.longitudeE6 = longitudeE6;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Passes this point's E6 coordinates and the given ones to GeoHelper.caclDistance and scales
     * the result by 0.001, so a helper result of 2500 gives 2.5. It does not update the distance
     * field, so compare is unaffected.
     */
    public double calcDistance(int lat, int lng) {
        return GeoHelper.caclDistance(this.latitudeE6, lat, this.longitudeE6,
                lng) * 0.001;
    }

    /**
     * Takes an int, so a fractional distance can't be set this way, though parseDistance can store
     * one.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Orders by distance, ascending.
     */
    @Override
    public int compare(Object obj1, Object obj2) {
        // Casts both arguments; passing anything other than AreaPeripheral throws
        // ClassCastException. Double.compare puts NaN after every number.
        return Double.compare(((AreaPeripheral) obj1).getDistance(), ((AreaPeripheral) obj2)
                .getDistance());
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public Area getArea() {
        return area;
    }

    public String getBrowseTime() {
        return browseTime;
    }

    /**
     * The two-argument Area constructor fills this; every other constructor leaves it null.
     */
    public void setBrowseTime(String browseTime) {
        this.browseTime = browseTime;
    }
}
