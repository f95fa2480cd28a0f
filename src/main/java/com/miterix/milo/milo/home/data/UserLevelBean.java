/*
 * Level progress values, all boxed so any may be null; nextGrade is a String, unlike grade.
 */
package com.miterix.milo.milo.home.data;

import java.io.Serializable;

public class UserLevelBean implements Serializable {


    public Integer grade;
    public Integer curExp;
    public Integer upgradeExp;
    public String nextGrade;
    public Integer totalExp;
   }
