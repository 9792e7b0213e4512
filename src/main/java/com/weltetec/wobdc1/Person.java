package com.weltetec.wobdc1;

public class Person {
	String name;// 用户名
	String psw;// 密码

}
