package com.rensabex.struct;

/*属性值
-gender: 0表示女性，1表示男性
-age: 年龄
-emotion: 0表示中性，1表示微笑，2表示大笑
-race: 0表示黄种人，1表示白种人，2表示黑种人，3表示印度人
-glasses: 0表示不戴眼镜，1表示普通眼镜，2表示墨镜
*/
public class Attribute {
	public int gender;
	public int age;
	public int emotion;
	public int race;
	public int glasses;
}
