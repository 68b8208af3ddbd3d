package com.calretix.MyFinance;

/**
 * The pages' style text. CalH, EditItemH and ListAH put it inside <style>, and the whole page
 * goes into a double-quoted document.write, so it holds no double quote and no newline.
 */
public class CSS {

	public static String getH()
	{
		String s = "";
		s += "body { font-family: sans-serif; font-size: 11pt; color: #212121; background: #FFFFFF; margin: 4px; }";
		s += "input, select { font-size: 11pt; color: #212121; }";
		// 달력 화살표, 오늘, 저장, 취소, 연필 버튼
		s += ".myButton { background: #455A64; color: #FFFFFF; border: 1px solid #263238; border-radius: 4px; padding: 4px 10px; font-size: 11pt; }";
		s += ".myButton:active { background: #263238; }";
		// 항목 편집의 + 와 삭제 버튼
		s += ".myButton2 { background: #EF6C00; color: #FFFFFF; border: 1px solid #A33F00; border-radius: 4px; padding: 2px 8px; font-size: 10pt; }";
		s += ".myButton2:active { background: #A33F00; }";
		return s;
	}
}
