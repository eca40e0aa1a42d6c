/*
 * Carries a user's sign-up fields, profile values and the session's client, uid and token. Gson
 * fills the plain fields, while the three session values are set through their setters. Java
 * serialization carries them only through writeObject and readObject, so those two methods must
 * keep the same order.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import com.cybelio.mormaii.mormaiipulse.util.DateUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Field names are the JSON keys. client, uid and token come from the response headers, so they are
 * transient for Gson and written by hand for Java serialization (Intent extras).
 */
public class User implements Serializable {

    private String name;
    private String email;
    private String password;
    private String password_confirmation;
    /**
     * Profile texts start empty rather than null. Because a no-arg constructor exists, Gson runs
     * these initializers, so keys missing from a reply keep these defaults.
     */
    private String image_url = "";
    private String weight = "";
    private String height = "";
    private String gender = "";
    private Date birthday;
    /**
     * Starts as an empty list, so getFeed is non-null unless a reply holds null for it.
     */
    private List<String> feed = new ArrayList<>();
    private transient String client;
    private transient String uid;
    private transient String token;

    public User() {
    }

    /**
     * Sign-up constructor: only the name, email and both passwords are set. The other fields keep
     * their defaults, and birthday stays null.
     */
    public User(String name, String email, String password, String password_confirmation) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.password_confirmation = password_confirmation;
    }

    public String getName() { return name; }
    public String getImage_url() { return image_url; }
    public String getWeight() { return weight; }
    public String getHeight() { return height; }
    public String getGender() { return gender; }
    public Date getBirthday() { return birthday; }
    public List<String> getFeed() { return feed; }

    /**
     * Takes the date as sent to the server, "yyyy-MM-dd'T'HH:mm:ss.SSSZ".
     */
    public void setBirthdayParams(String birthday) {
        this.birthday = DateUtil.getInstance().parseDate(birthday, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    public String getClient() { return client; }
    public void setClient(String client) { this.client = client; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    /**
     * Writes the default fields first, then client, uid and token in that order. readObject reads
     * them back in the same sequence, so the two methods must change together.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(client);
        out.writeObject(uid);
        out.writeObject(token);
    }

    /**
     * Restores the session values, which defaultReadObject leaves null because they are transient,
     * in writeObject's order.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        client = (String) in.readObject();
        uid = (String) in.readObject();
        token = (String) in.readObject();
    }
}
