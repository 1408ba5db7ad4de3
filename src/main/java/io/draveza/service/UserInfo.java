package io.draveza.service;

/**
 * Optional user details sent with a session. -1 marks a gender, age or user type that is not set.
 */
public class UserInfo {
    private String userId;
    private int gender;
    private int age;
    private int userType;

    public UserInfo(String userId, int gender, int age, int userType) {
        this.userId = userId;
        this.gender = gender;
        this.age = age;
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUserType() {
        return userType;
    }
}
