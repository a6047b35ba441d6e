/*
 * Numbers four data kinds from 1 to 4. getNumber gives the stored number and forNumber maps it
 * back, so forNumber(3) is INBOX while 0 or 5 give null.
 */
package ib.push.message;

public enum DataType {
		PTS(1, 1),
		CONTENTS(2, 2),
		INBOX(3, 3),
		FILE(4, 4),
;
	
private int value;

private final int number;
private static int ptsValue = 1;
private static int contentsValue = 2;
private static int inboxValue = 3;
private static int fileValue = 4;
public final int getNumber() { return number; }
public static DataType forNumber(int number) {
switch (number) {
      case 1:
        return PTS;
case 2:
        return CONTENTS;
case 3:
        return INBOX;
case 4:
        return FILE;
      default:
        return null;
    }
  }

DataType(int index, int value)
    { this.number = value; } 
}
