/*
 * Holds the single user's profile, password setting and credential in memory, and saves itself by
 * handing this object to the assets database helper that DataManager provides. After construction
 * only the password policy and credential can change; the setters touch no database, so
 * dbUpdateUser has to be called afterwards for a change to be stored.
 */
package com.selnotor.assetsmonitor_family.data;

/**
 * The one user of the app. Password policy 1 asks for the password at login, 2 asks for none. The
 * credential is the MD5 digest of the password.
 */
public class User {
    private int id;
    private String name;
    private String mail;
    private String phone;
    private int passwordPolicy;
    private String credential;
    private long lastLoginTime;

    public User(int id, String name, String mail, String phone, int passwordPolicy, String credential, long lastLoginTime) {
        this.id = id;
        this.name = name;
        this.mail = mail;
        this.phone = phone;
        this.passwordPolicy = passwordPolicy;
        this.credential = credential;
        this.lastLoginTime = lastLoginTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }

    public String getPhone() {
        return phone;
    }

    public int getPasswordPolicy() {
        return passwordPolicy;
    }

    public void setPasswordPolicy(int passwordPolicy) {
        this.passwordPolicy = passwordPolicy;
    }

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * Returns the helper's insertUser result unchanged; the id field keeps the value given to the
     * constructor, so nothing in this object reflects that result.
     */
    public int dbInsertUser() {
        return DataManager.getAssetsDbHelper().insertUser(this);
    }

    public void dbUpdateUser() {
        DataManager.getAssetsDbHelper().updateUser(this);
    }
}
