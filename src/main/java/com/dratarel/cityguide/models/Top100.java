/*
 * Holds one place entry: a name and a description in each of five language slots (PL, EN, DE,
 * LANG1, LANG2), plus district, contact details, an image kept as Base64 text and coordinates.
 * Unlike the DAO-backed models, it has no session field or persistence calls of its own. Values
 * arrive through the full constructor, the setters or update(JSONObject), which copies one JSON
 * key per field. Each key is read in its own try block, so a missing or wrongly typed key leaves
 * that field as it was and does not stop the keys after it. update reads no key for id or
 * base64Image.
 */
package com.dratarel.cityguide.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides BaseModel's id, contact, image, extra-info and coordinate accessors; the per-language
 * name and description accessors exist only here.
 */
public class Top100 extends BaseModel{

    private Long id;
    /**
     * The ten per-language fields come in name/description pairs; each is filled from its own JSON
     * key, for example "name_pl" and "description_pl".
     */
    private String namePL;
    private String nameEN;
    private String nameDE;
    private String nameLANG1;
    private String nameLANG2;
    private String descriptionPL;
    private String descriptionEN;
    private String descriptionDE;
    private String descriptionLANG1;
    private String descriptionLANG2;
    private String district;
    private String address;
    private String phone;
    private String webpage;
    private String email;
    /**
     * Holds the image as text with no decoding here; update never sets it, so only the constructor
     * or setBase64Image give it a value.
     */
    private String base64Image;
    private String additionaInfo;
    /**
     * Boxed Double lets a place with no coordinates keep null instead of 0.0.
     */
    private Double latitude;
    private Double longitude;

    /**
     * Every field starts null until a setter or update fills it.
     */
    public Top100() {

    }

    public Top100(Long id) {
        this.id = id;
    }

    /**
     * Parameters are assigned in the same order as the fields are declared, so positional
     * arguments at call sites must follow that order exactly.
     */
    public Top100(Long id, String namePL, String nameEN, String nameDE, String nameLANG1, String nameLANG2, String descriptionPL, String descriptionEN, String descriptionDE, String descriptionLANG1, String descriptionLANG2, String district, String address, String phone, String webpage, String email, String base64Image, String additionaInfo, Double latitude, Double longitude) {
        this.id = id;
        this.namePL = namePL;
        this.nameEN = nameEN;
        this.nameDE = nameDE;
        this.nameLANG1 = nameLANG1;
        this.nameLANG2 = nameLANG2;
        this.descriptionPL = descriptionPL;
        this.descriptionEN = descriptionEN;
        this.descriptionDE = descriptionDE;
        this.descriptionLANG1 = descriptionLANG1;
        this.descriptionLANG2 = descriptionLANG2;
        this.district = district;
        this.address = address;
        this.phone = phone;
        this.webpage = webpage;
        this.email = email;
        this.base64Image = base64Image;
        this.additionaInfo = additionaInfo;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getNamePL() {
        return namePL;
    }

    public void setNamePL(String namePL) {
        this.namePL = namePL;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public String getNameDE() {
        return nameDE;
    }

    public void setNameDE(String nameDE) {
        this.nameDE = nameDE;
    }

    public String getNameLANG1() {
        return nameLANG1;
    }

    public void setNameLANG1(String nameLANG1) {
        this.nameLANG1 = nameLANG1;
    }

    public String getNameLANG2() {
        return nameLANG2;
    }

    public void setNameLANG2(String nameLANG2) {
        this.nameLANG2 = nameLANG2;
    }

    public String getDescriptionPL() {
        return descriptionPL;
    }

    public void setDescriptionPL(String descriptionPL) {
        this.descriptionPL = descriptionPL;
    }

    public String getDescriptionEN() {
        return descriptionEN;
    }

    public void setDescriptionEN(String descriptionEN) {
        this.descriptionEN = descriptionEN;
    }

    public String getDescriptionDE() {
        return descriptionDE;
    }

    public void setDescriptionDE(String descriptionDE) {
        this.descriptionDE = descriptionDE;
    }

    public String getDescriptionLANG1() {
        return descriptionLANG1;
    }

    public void setDescriptionLANG1(String descriptionLANG1) {
        this.descriptionLANG1 = descriptionLANG1;
    }

    public String getDescriptionLANG2() {
        return descriptionLANG2;
    }

    public void setDescriptionLANG2(String descriptionLANG2) {
        this.descriptionLANG2 = descriptionLANG2;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Contact accessors override BaseModel, so code typed as BaseModel reads these same fields.
     */
    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getWebpage() {
        return webpage;
    }

    @Override
    public void setWebpage(String webpage) {
        this.webpage = webpage;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getBase64Image() {
        return base64Image;
    }

    @Override
    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    /**
     * Exposes the field filled from the JSON key "additiona_info".
     */
    @Override
    public String getAdditionaInfo() {
        return additionaInfo;
    }

    @Override
    public void setAdditionaInfo(String additionaInfo) {
        this.additionaInfo = additionaInfo;
    }

    /**
     * Returns null when no latitude has been set, because the field is a boxed Double.
     */
    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    // KEEP METHODS - put your custom methods here
    public void update(JSONObject jsonObject){
        // getString throws JSONException for a missing key, and the empty catch keeps the old
        // value. For example, {"name_en":"X"} changes only nameEN and leaves namePL and the other
        // fields untouched.
        try {
            String namePL = jsonObject.getString("name_pl");
            setNamePL(namePL);
        }catch (JSONException e){
        }
        try {
            String nameEN = jsonObject.getString("name_en");
            setNameEN(nameEN);
        }catch (JSONException e){
        }
        try {
            String nameDE = jsonObject.getString("name_de");
            setNameDE(nameDE);
        }catch (JSONException e){
        }
        // LANG1 and LANG2 are read from the keys "name_lang1" and "name_lang2" by the same rules
        // as the named languages.
        try {
            String nameLANG1 = jsonObject.getString("name_lang1");
            setNameLANG1(nameLANG1);
        }catch (JSONException e){
        }
        try {
            String nameLANG2 = jsonObject.getString("name_lang2");
            setNameLANG2(nameLANG2);
        }catch (JSONException e){
        }
        try {
            String descriptionPL = jsonObject.getString("description_pl");
            setDescriptionPL(descriptionPL);
        }catch (JSONException e){
        }
        try {
            String descriptionEN = jsonObject.getString("description_en");
            setDescriptionEN(descriptionEN);
        }catch (JSONException e){
        }
        try {
            String descriptionDE = jsonObject.getString("description_de");
            setDescriptionDE(descriptionDE);
        }catch (JSONException e){
        }
        try {
            String descriptionLANG1 = jsonObject.getString("description_lang1");
            setDescriptionLANG1(descriptionLANG1);
        }catch (JSONException e){
        }
        try {
            String descriptionLANG2 = jsonObject.getString("description_lang2");
            setDescriptionLANG2(descriptionLANG2);
        }catch (JSONException e){
        }
        // District is not overridden from BaseModel, unlike the address, phone and e-mail
        // accessors filled just after.
        try {
            String district = jsonObject.getString("district");
            setDistrict(district);
        }catch (JSONException e){
        }
        try {
            String address = jsonObject.getString("address");
            setAddress(address);
        }catch (JSONException e){
        }
        try {
            String phone = jsonObject.getString("phone");
            setPhone(phone);
        }catch (JSONException e){
        }
        try {
            // The webpage field is read from the JSON key "www", not "webpage".
            String webpage = jsonObject.getString("www");
            setWebpage(webpage);
        }catch (JSONException e){
        }
        try {
            String email = jsonObject.getString("email");
            setEmail(email);
        }catch (JSONException e){
        }
        try {
            // The JSON key is spelled "additiona_info", matching the field name.
            String additionaInfo = jsonObject.getString("additiona_info");
            setAdditionaInfo(additionaInfo);
        }catch (JSONException e){
        }
        try {
            // getDouble throws JSONException when the key is absent or cannot be converted to a
            // double, so latitude keeps its previous value.
            Double latitude = jsonObject.getDouble("latitude");
            setLatitude(latitude);
        }catch (JSONException e){
        }
        try {
            // Handled independently of latitude, so a payload with only one coordinate updates
            // that one and leaves the other unchanged.
            Double longitude = jsonObject.getDouble("longitude");
            setLongitude(longitude);
        }catch (JSONException e){
        }
    }
    // KEEP METHODS END

}
