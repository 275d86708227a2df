/*
 * Parses a length with its unit and stores it in millimetres. Inch markers multiply by 127/5 (25.4
 * mm per inch) and set a flag used when printing, while text ending in neither an inch marker nor
 * "mm" throws. For example "1/2 in" is stored as 127/10 mm and prints as "1/2 Zoll".
 */
package calmetra.model;

public class QUnit extends Q{
    boolean isInch = false;
    public QUnit(String s) throws NumberFormatException {
        super(s.replaceAll("(?i)(inch|in|mm|Zoll|\"|\\s)?", ""));
        Q factor = new Q(1);
        s=s.replaceAll("\\s","");
        if(s.matches("(?i)\\S*(in|inch|Zoll|\")")) {
            factor = new Q(127, 5);
            isInch = true;
        }
        else if(!s.matches("(?i)\\S*mm")) {
            throw new NumberFormatException();
        }
        factor = factor.multiply(this);
        this.numerator = factor.numerator;
        this.denominator = factor.denominator;
    }
    public String toString(){
        if(isInch){
            Q in = this.divide(new Q("25.4"));
            in.isFloat = this.isFloat;
            return in.toString()+" Zoll";
        }
        else
            return super.toString()+" mm";
    }
}
