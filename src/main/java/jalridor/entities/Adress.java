/*
 * Holds one address as a JPA entity in table ADRESS, mapped field by field to columns, with plain
 * getters and setters and no logic. The text parts are kept separately, from region down to room,
 * so that CertificateFieldBinder.setAddressField can put each part into its own field on the
 * blank. Every field is a nullable wrapper, so an unfilled part stays null and is not written to
 * the blank.
 */
package jalridor.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Адрес (проживания, смерти, рождения). Местность (country): 0 — городская, 1 — сельская.
 */
@Entity
@Table(name = "ADRESS")
public class Adress {

    /**
     * The id is null until the entity is persisted. The JPA provider then takes the next value
     * from a generator table.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    /**
     * Region, district, town, village and street allow 100 characters each. House, flat, building,
     * room and housing allow only 20.
     */
    @Column(name = "REGION", length = 100)
    private String region;
    @Column(name = "DISTRICT", length = 100)
    private String district;
    @Column(name = "TOWN", length = 100)
    private String town;
    @Column(name = "VILLAGE", length = 100)
    private String village;
    @Column(name = "STREET", length = 100)
    private String street;
    @Column(name = "HOUSE", length = 20)
    private String house;
    @Column(name = "FLAT", length = 20)
    private String flat;
    @Column(name = "BUILDING", length = 20)
    private String building;
    @Column(name = "ROOM", length = 20)
    private String room;
    /**
     * Column HOUSING is backed by the field hoising. CertificateFieldBinder reads it through
     * getHoising and writes it into the blank field that ends in HOUSING.
     */
    @Column(name = "HOUSING", length = 20)
    private String hoising;
    /**
     * This is a nullable Integer, so an unset locality stays distinct from both codes that the
     * class comment lists.
     */
    @Column(name = "COUNTRY")
    private Integer country;
    /**
     * A nullable Boolean: getAdressUnknown can return null, so a caller that unboxes it to boolean
     * must check for null first.
     */
    @Column(name = "ADRESS_UNKNOWN")
    private Boolean adressUnknown;

    public Adress() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getHoising() {
        return hoising;
    }

    public void setHoising(String hoising) {
        this.hoising = hoising;
    }

    public Integer getCountry() {
        return country;
    }

    public void setCountry(Integer country) {
        this.country = country;
    }

    public Boolean getAdressUnknown() {
        return adressUnknown;
    }

    public void setAdressUnknown(Boolean adressUnknown) {
        this.adressUnknown = adressUnknown;
    }
}
