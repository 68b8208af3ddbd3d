/*
 * Builds, as one string, the whole HTML page for a month calendar: a head with styles from
 * CSS.getH() and an inline script, then a body with navigation buttons, a monthly totals table and
 * empty containers for the grid and day details. The script draws the grid in showCalendar and
 * asks the object exposed as window.android for the month's or the selected day's entries. It also
 * defines functions such as tdInjs, setDivMonth and setDetail, which write values into the page by
 * element id. Nothing inside the page calls initJs. Once called, initJs builds the year and month
 * selects and then shows today's month with today selected.
 */
package com.calretix.MyFinance;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalH { 

	/**
	 * Static and shared by all calls, because getH replaces it on every call.
	 */
	static MyDBHelper mDBHelper ;
	

	public static String getH( )
	{

		// Each call builds a new helper on Cal.mThis, the same object whose resources supply the
		// labels further down.
		mDBHelper = new MyDBHelper(Cal.mThis, MyDBHelper.dbNm,
				null, MyDBHelper.dbVer);
		// Collects the whole page by repeated concatenation, and is returned after the padding.
		String sqlStr =""; 
		//월 이름 표시용 
        Calendar curDate = Calendar.getInstance() ;   
        // "MMM" gives the short month name in the default locale, used as the label for each month
        // option.
        SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMM") ;
	

		//앞쪽 공백 채우기 
		StringBuilder padding = new StringBuilder();
		// Each of the 1000 passes appends two runs of spaces, so a large block of blanks comes
		// before the html tag.
		for (int s = 0;s<1000;s++)
		{
			padding.append("                                            ");
			padding.append("                                            ");
		}
		
	
		
		//html 코딩
		sqlStr += "<html>";
		sqlStr += "		<head>";
	
		sqlStr += "		<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";  
		sqlStr += "		<meta name='viewport' content='user-scalable=no, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>";  
		sqlStr += "		<meta name='apple-mobile-web-app-capable' content='yes'>";  
		sqlStr += "		<meta name='apple-mobile-web-app-status-bar-style' content='black'>";  
		sqlStr += "		<title>Calendar</title>";  
		 
		//css style  
		sqlStr += "		<style>" + CSS.getH()+"</style>" ;
		sqlStr += "    	";
		sqlStr += "    	</head>";
		sqlStr += "		";
	
			//javascript 출력 
		sqlStr += "		<script language='JavaScript'> ";
		//시스템 년 월 
		sqlStr +="today = new Date() ;";
		sqlStr +="var year = today.getFullYear() ;";
		// getMonth is zero-based, so adding 1 gives 1 to 12, the range that showCalendar and the
		// month option values use.
		sqlStr +="var month = today.getMonth() +1 ;";
		sqlStr +="var date = today.getDate() ;";

		// setY and setM hold the month on screen; showCalendar updates them, and setDDClick,
		// setAddYM and initJs read them.
		sqlStr +="var setY = year;";
		sqlStr +="var setM = month;";
	
	
		// These setters write a formatted amount, or for tdSumStyle a colour, into the totals
		// cells, finding each cell by its id.
		sqlStr +="function tdInjs(v) { ";
		sqlStr +="	tdIn.innerText = number_format(v);";
		sqlStr +="}";

		sqlStr +="function tdOutjs(v) { ";
		sqlStr +="	tdOut.innerText = number_format(v);";
		sqlStr +="}"; 
		sqlStr +="function tdCardjs(v) { ";
		sqlStr +="	tdCard.innerText = number_format(v);";
		sqlStr +="}"; 
		sqlStr +="function tdCashjs(v) { ";
		sqlStr +="	tdCash.innerText = number_format(v);";
		sqlStr +="}"; 
		sqlStr +="function tdSumjs(v) { ";
		sqlStr +="	tdSum.innerText = number_format(v);";
		sqlStr +="}"; 
		sqlStr +="function tdSumStyle(v) { ";
		sqlStr +="	tdSum.style.color=v ; ";
		sqlStr +="}"; 
		
		sqlStr +="function setDDClick() { ";
		sqlStr +="	showCalendar(setY, setM);";
		sqlStr +="}"; 
		 
		// Splitting and joining replaces every occurrence, whereas a string pattern given to
		// replace changes only the first.
		sqlStr +="function replaceAll (str, pattern, newStr) { return str.split(pattern).join(newStr); }";
		 
		//시스템 달력 출력 
		sqlStr +="function showCalendar(y, m) { ";
		sqlStr +="	setY = y;";
		sqlStr +="	setM =m;";
		sqlStr +="	colcnt =0; ";
		   
		sqlStr +="    var text = '<table border=1 cellpadding=0 cellspacing=0 width=100% height=55% bordercolor=#F5F5F5>';  " ; 
		sqlStr +="    text += ''; " ; 
		  
		// 해당 월 1일의 요일
		sqlStr +="    var d1 = (y+( y-y % 4)/4-(y-y % 100)/100+(y - y % 400)/ 400 + m * 2 + (m * 5 - m * 5 % 9)/ 9 -(m < 3 ? y % 4 || y % 100==0 && y % 400 ? 2:3:4))%7; " ;  
		// 42 cells make six weeks of seven days; d1 is the weekday of the 1st, 0 for Sunday, which
		// is why column 0 is red and column 6 is blue.
		sqlStr +="    for (i = 0; i < 42; i++) { ";
		sqlStr +="        if (i!=0 && i%7==0) text += '</tr>'; "; 
		// i%7==0 with i>28 is true only at i=35, so the sixth row is dropped when the month ends
		// before cell 35.
		sqlStr +="        if (i%7==0  && i > 28 ){  ";
		sqlStr +="        if (i < d1 || i >= d1 + (m * 9 - m * 9 % 8)/8 % 2 +( m==2 ? y % 4 || y % 100==0 && y % 400 ? 28:29:30)) ";
		sqlStr +="           break; ";
		sqlStr +="       }  ";
		// colcnt counts the rows opened: 5 or 6.
		sqlStr +="        if (i%7==0 ) {text += '<tr>'; colcnt++;} ";
		// The month length is (m*9 - m*9%8)/8 % 2 plus 28, 29 or 30. For m=4: (36-4)/8 = 4, 4%2 =
		// 0, 0 + 30 = 30. For m=1: (9-1)/8 % 2 = 1, giving 31. February gets 28 whenever the leap
		// test is truthy and 29 otherwise. Cells outside the month stay blank.
		sqlStr +="        if (i < d1 || i >= d1 + ( m * 9 -m * 9 % 8 )/ 8 % 2 +( m==2 ? y % 4 || y % 100==0 && y % 400 ? 28:29:30)) ";
		sqlStr +="            text += '<td width=10%>&nbsp;</td>'; ";
		sqlStr +="        else ";
		sqlStr +="		{";
		sqlStr +="			var col ='';";
		sqlStr +="			if(i%7==0) col='red';";
		sqlStr +="			if(i%7==6) col='blue';";
		// Day cells get the ids td_y_m_d and divKg_y_m_d, which setSelectDay and setDivMonth look
		// up.
		sqlStr +=	"            text += '<td  style=height:16.6%;vertical-align:top; valign=top width=10% id=td_'+y+'_'+m+'_'+(i+1-d1)+' onclick=setSelectDay('+y+','+m+','+(i+1-d1)+')  ><font color='+col+'>' + (i+1-d1) + '</font>' ;";
		sqlStr +=	"       	    text += ' <br><div width=100% ALIGN=RIGHT ><font color=gray><small id=divKg_'+y+'_'+m+'_'+(i+1-d1)+' ></small></font>&nbsp;</div></td>'; ";
		sqlStr += "		}";
		sqlStr +="    } ";
		// With five rows, each row's height changes from 16.6% (about a sixth) to 20%.
		sqlStr +="   if(colcnt <6) text = replaceAll(text, '16.6%','20%'); ";
	
		sqlStr +="    document.getElementById('calendarDiv').innerHTML = text + '</tr></table>'; ";
	 
		// Keeps the selects in step with the month on screen; they exist only after initJs has
		// built them.
		sqlStr +="	sY.value = setY;";
		sqlStr +="	sM.value = setM;";
		sqlStr +="    detail.innerHTML ='' ; ";
 
	
		// The month is sent one-based, matching setM.
		sqlStr +="    window.android.getMyFinanceAllList(setY, setM); " ;
		 
		sqlStr +="} ";
	 

		sqlStr +="function setDivMonth(ssY,ssM,ssD , itemValue)";
		sqlStr +="{	";
		// Days that are not in the grid on screen have no element, so their values are skipped.
		sqlStr +="	if( document.all['divKg_'+ssY+'_'+ssM+'_'+ssD] !=null)";
	 
		sqlStr +="	document.all['divKg_'+ssY+'_'+ssM+'_'+ssD].innerHTML= '<font color=#FFDF00 size=3.9>'+itemValue+'</font>';";
		sqlStr +="}";
			 
		
		
		//JS 콤보 생성 
		sqlStr +="var strY ='';";
		sqlStr +="var strM ='';";
		
		sqlStr +="function initJs()";
		sqlStr +="{";
		sqlStr +="	strY = '<table><tr><td><select id=sY onchange=chYM() >';";
		// The years run from setY-100 to setY+99 at the time initJs runs. The list is not rebuilt
		// when the month changes.
		sqlStr +="	for( i = -100 ; i <100 ;i++)";
		sqlStr +="	{";
		sqlStr +="		var yyy = setY + i ; ";
		sqlStr +="		strY += '<option value='+ yyy +'>'+ yyy +'</option>';";
		sqlStr +="	}";
		sqlStr +="	strY += '</select></td>';";	
		
		sqlStr +="	strM = '<td><select id=sM onchange=chYM() >';";
		// Runs in Java while the page is built. Month index i-1 of a fixed year is formatted, so
		// the option values 1 to 12 get locale names.
		for (int i = 1; i < 13;i++) {
			curDate.set(2001,i-1,1,1,1);
			sqlStr += "		strM += '<option value="+i+" >"+ monthNameFormat.format(curDate.getTime()) +"</option>';";
		
		}
		
		
		sqlStr +="	strM += '</select></td></tr></table>';";	
		
		sqlStr +="	divYM.innerHTML  =  strY + strM;";	
		sqlStr +="	sY.value = setY;";
		sqlStr +="	sM.value = setM;";

		sqlStr +="	setThisDay();	";
		
		sqlStr +="}";
	 

		sqlStr +="function chYM()";
		sqlStr +="{	";
		// Select values are strings and are parsed before they reach showCalendar's arithmetic.
		sqlStr +="	showCalendar(parseInt(sY.value), parseInt(sM.value)) ;";
		sqlStr +="}";
		 
		sqlStr +="var selectY;";
		sqlStr +="var selectM;";
		sqlStr +="var selectD;";
		 
		
		
		//날짜 선택시 
		sqlStr +="function setSelectDay(ssY,ssM,ssD)";
		sqlStr +="{	";
		// The previous selection may be undefined, as on the first call, or from another month,
		// hence the null check. The new day's cell is assumed to exist.
		sqlStr +="	if( document.all['td_'+selectY+'_'+selectM+'_'+selectD] !=null)";
		sqlStr +="	document.all['td_'+selectY+'_'+selectM+'_'+selectD].style.background='';";
		sqlStr +="	document.all['td_'+ssY+'_'+ssM+'_'+ssD].style.background='#C4F0CD';";

		sqlStr +="	selectY = ssY;";
		sqlStr +="	selectM = ssM;";
		sqlStr +="	selectD = ssD;";
	
		

		sqlStr +="    detail.innerHTML ='' ; ";
		// Clears the old details first, so entries for the new day are appended to an empty list.
		sqlStr +="    window.android.getMyFinanceList(ssY, ssM, ssD); " ;
		
		sqlStr +="}";
		 
		 
		sqlStr +="function setThisDay()";
		sqlStr +="{";
		sqlStr +="	showCalendar(year, month);";
		sqlStr +="	setSelectDay(year,month,date);";		
		sqlStr +="}";
			

		// Only a result of 0 or 13 is wrapped, so single-month steps work. For example, setM=12
		// with mm=1 gives m=13, which becomes January of y+1.
		sqlStr +="function setAddYM(yy, mm)";
		sqlStr +="{";
		sqlStr +="	var y = parseInt(setY) + yy;";
		sqlStr +="	var m = parseInt(setM)  + mm;";
		sqlStr +="	if(m == 0) ";
		sqlStr +="	{";
		sqlStr +="		y--;";
		sqlStr +="		m =12;";
		sqlStr +="	}";
		sqlStr +="	if(m ==13)";
		sqlStr +="	{";
		sqlStr +="		y++;";
		sqlStr +="		m=1;";
		sqlStr +="	}";
		sqlStr +="	showCalendar(y,m) ;";
		sqlStr +="}";
		
		//디테일 표시 
		sqlStr +="function setDetail( dt ,tm,memo,pid, inout, amount, sObject, itemText)";
		// Appends one block per call, so many entries can stack. inout '1' shows a red plus and
		// '2' a blue minus; any other value shows no amount. The edit button passes pid to
		// window.android.modify.
		sqlStr +="{";
		sqlStr +=" var scal =''; ";
		sqlStr +="	var str ='';";
		sqlStr +="	if(sObject !='' ) sObject='('+sObject+')';";
		sqlStr +="	str +='';";
		sqlStr +="	str +='<div style=width:100%;height:1px; ></div>';";
		sqlStr +="	str +='<table width=100% bgcolor=#F5F5F5  border=0 cellpadding=0 cellspacing=0 >';";
		sqlStr +="	str +='<tr height=0><td width=80% >&nbsp;<font color=gray><small> '+tm+'</small></font> ' + itemText +'<br>&nbsp;';";
		
		sqlStr +=" if(inout =='1')	str +='<font color=red>+ '+number_format(amount)+' </font>';";
		sqlStr +=" if(inout =='2')	str +='<font color=blue>- '+number_format(amount)+' </font>';";
		
		sqlStr +="	str +='<font color=gray><small> '+sObject+' </small></font>'; ";
		sqlStr +="	str +='</td>'; ";
		sqlStr +="	str +='<td>&nbsp;<input type=button class=myButton value=\u270e onclick=window.android.modify('+pid+')></td>'; ";
		sqlStr +="	str +='</tr>'; ";
		sqlStr +="	str +='<tr height=0><td colspan=2 >&nbsp;<small color=#e8e8e8>'+memo+'</small></td>'; ";
		sqlStr +="	str +='</tr>'; ";
		sqlStr +="	str +='<tr><td colspan=2 bgcolor=#ffffff height=2> </td></tr>'; ";
		sqlStr +="    str +='</table>';";
		sqlStr +="	detail.innerHTML +=str;";
		sqlStr +="}";
		
		// Removes a minus sign, splits on '.', and puts a comma before every third digit of the
		// integer part, counting from the right; then it adds back the fraction and the sign. For
		// example, -1234567.5 becomes -1,234,567.5.
		sqlStr +="   		function number_format(v){ ";
		sqlStr +="   				v = v+'';";
		sqlStr +="   	var temp =''; ";
		sqlStr +="   			if(v.indexOf('-') >-1) {temp ='-' ;v=v.replace('-',''); }";
		sqlStr +="   				var arr = v.split('.');";
		sqlStr +="   				if(arr.length > 1)";
		sqlStr +="   				{";
		sqlStr +="   					var str = arr[0];";
		sqlStr +="   				}else{";
		sqlStr +="   					var str =v;";
		sqlStr +="   				}";
		sqlStr +="   		";
		sqlStr +="   		        str = ''+str+''; ";
		sqlStr +="   		        var retValue = ''; ";
		sqlStr +="   		        for(i=0; i<str.length; i++){ ";
		sqlStr +="   				if(i > 0 && (i%3)==0) { ";
		sqlStr +="   				retValue = str.charAt(str.length - i -1) + ',' + retValue; ";
		sqlStr +="   							} else { ";
		sqlStr +="   								retValue = str.charAt(str.length - i -1) + retValue; ";
		sqlStr +="   							} ";
		sqlStr +="   						} ";
		sqlStr +="   				if(arr.length > 1)";
		sqlStr +="   				{";
		sqlStr +="   					  return temp +''+ retValue +'.' +arr[1];";
		sqlStr +="   				}else{";
		sqlStr +="   					  return temp +'' +retValue; ";
		sqlStr +="   				}      ";
		sqlStr += "   		}";
		
		sqlStr +="</script> ";
		sqlStr +="</head> ";
	 
		sqlStr +="<body> ";
		sqlStr +="<table border=0 width=100%  cellspacing=0 cellpadding=0 >";
		sqlStr +="<tr><td width=100% style='text-align:center' bgcolor=''  bgcolor='#C0C0C0' height=32 align=center bordercolorlight='#000000' bordercolordark='#000000'>";
		sqlStr +="<table   align=center cellspacing=1 cellpadding=1 ><tr>";
	
		// The year-step buttons are hidden, which leaves previous month, next month, and the check
		// button that returns to today.
		sqlStr +="<td><input type=button onclick='setAddYM(-1 , 0)'  class=myButton  value='<<' style='display:none'></td>";
		sqlStr +="<td><input type=button onclick='setAddYM(0, -1)'    class=myButton  value='\u25c0'></td>";
				sqlStr +="<td><span id='divYM'></span></td>"; 
				sqlStr +="<td><input type=button onclick='setAddYM(0 , 1)'    class=myButton value='\u25b6'></td>";
				sqlStr +="<td><input type=button onclick='setAddYM(1,0)'    class=myButton value='>>' style='display:none'></td>";
				sqlStr +="<td><input type=button onclick='setThisDay()' value='\u2714'  class=myButton></td>";
				 
				sqlStr +="</tr></table>";
		sqlStr +="</td></tr>";
		sqlStr +="</table>";
	

		sqlStr +="<TABLE  style='font-size:10pt;' cellspacing=0 cellpadding=0  align=right >";

		
		sqlStr +="<TR align=center>";
		// Labels are read from string resources while the page is built, so they follow the app's
		// language.
		sqlStr +="	<TD>"+ Cal.mThis.getResources().getString(R.string.ThisMonth) +" &nbsp;</TD>";
		sqlStr +="	<TD  align=right  >"+Cal.mThis.getResources().getString(R.string.Income)+":</TD>";
		sqlStr +="	<TD align=right style=color:red;  id='tdIn'>0</TD>";
		sqlStr +="</TR>";

		
		sqlStr +="<TR align=center>";
		sqlStr +="	<TD></TD>";
		sqlStr +="	<TD  align=right  >"+Cal.mThis.getResources().getString(R.string.Expenses)+":</TD>";
		// Cash and card amounts are shown separately, filled by tdCashjs and tdCardjs.
		sqlStr +="	<TD id='tdOutDetail' style=color:;  >("+Cal.mThis.getResources().getString(R.string.Cash)+":<span id=tdCash>0</span> +  " +
								Cal.mThis.getResources().getString(R.string.Card)+":<span id=tdCard>0</span>)</TD>";
		sqlStr +="</TR>";
		 
		sqlStr +="<TR align=center>";
		sqlStr +="	<TD></TD>";
		sqlStr +="	<TD  align=right  ></TD>";
		sqlStr +="	<TD align=right  style=color:blue; id='tdOut'>0</TD>";
		sqlStr +="</TR>";
		
		sqlStr +="<TR align=center>";
		sqlStr +="	<TD></TD>";
		sqlStr +="	<TD  align=right  >"+Cal.mThis.getResources().getString(R.string.Total)+":</TD>";
		sqlStr +="	<TD align=right  style=color:#FF0000; id='tdSum'>0</TD>";
		sqlStr +="</TR>";
		sqlStr +="</TABLE>";
		

		
		// Filled by showCalendar, and detail below it by setDetail.
		sqlStr +="<div id='calendarDiv' style='font-family:Gulim;font-size:11pt;'></div>";
		sqlStr +="<div id='detail'></div>";
		
		sqlStr +="</body> ";
		sqlStr +="</html> ";
		 
		// The padding is placed before the html tag.
		return padding.toString()+sqlStr;
	}

}
