/*
 * Parses a percentage with "%" and whitespace removed and stores it as a fraction of one, so "5 %"
 * becomes 1/20 and prints as "5.0 %", since text without a slash takes the decimal branch.
 */
package calmetra.model;

public class QPercent extends Q {
    public QPercent(String s) throws NumberFormatException {
        super(s.replaceAll("(?i)(%|\\s)?", ""));
        Q factor = new Q(1, 100);
        factor = factor.multiply(this);
        this.numerator = factor.numerator;
        this.denominator = factor.denominator;
    }
    public String toString(){
        Q percent = this.multiply(new Q(100));
        percent.isFloat = this.isFloat;
        return percent.toString()+" %";
    }
}
