/*
 * Represents a fraction of two ints, reduced by shorten when built from parts or text, so equal
 * values share one numerator and denominator. Arithmetic builds new instances through the
 * two-argument constructor, so its results are reduced as well. isFloat only changes printing:
 * text parsed without a slash prints as a float, everything else as n/d.
 */
package calmetra.model;

public class Q  implements Comparable<Q>{
    /**
     * Set true by the String constructor for text without "/", and copied onto converted values by
     * the subclasses' toString; arithmetic results start false.
     */
    protected boolean isFloat = false;
    protected int numerator;
    protected int denominator;
    protected boolean negative = false;


    public Q(int numerator, int denominator){
        this.numerator = numerator;
        this.denominator = denominator;
        shorten();
    }
    /**
     * Builds n/1, which is already reduced, so shorten is not called.
     */
    public Q(int numerator){
        this.numerator = numerator;
        this.denominator = 1;
        if((numerator<0) != (denominator<0)) {
            negative = true;
            numerator = Math.abs(numerator);
            denominator = Math.abs(denominator);
        }

    }
    /**
     * Accepts "n/d" or a decimal using "." or ","; any parse failure is rethrown with one common
     * message.
     */
    public Q(String s) throws NumberFormatException {
        s = s.trim();
        if(s.contains("/")){
            isFloat = false;
            String[] splitted = s.split("/");
            if(splitted.length==2) {
                try {
                    numerator = Integer.parseInt(splitted[0]);
                    denominator = Integer.parseInt(splitted[1]);
                }
                catch(NumberFormatException e){
                    throw new NumberFormatException("No valid number (x.x or x/y)");
                }
            }
            else{
                throw new NumberFormatException("No valid number (x.x or x/y)");
            }
        }
        else {
            int l;
            int pos;
            isFloat = true;
            try{
                s= s.replace(",",".");
                // validates the number format only
                Float.parseFloat(s);
                denominator = 1;
                // Digits after the point set a power of ten: "1,25" becomes "1.25", length 4 with
                // the point at 1 gives denominator 100 and numerator 125, reduced to 5/4.
                if (s.contains(".")) {
                    l = s.length();
                    pos = s.indexOf(".");
                    s = s.replace(".", "");
                    denominator = (int) Math.pow(10, l - pos - 1);
                }
                numerator = Integer.parseInt(s.trim());
            }
            catch(NumberFormatException e){
                throw new NumberFormatException("No valid number (x.x or x/y)");
            }
        }
        shorten();
    }

    private void shorten(){
        // Zero is normalised to 0/1 so every zero compares equal.
        if(this.numerator==0) {
            this.denominator = 1;
        }
        else{
            int gcd = getGcd(this.numerator, this.denominator);
            this.numerator = this.numerator/gcd;
            this.denominator = this.denominator/gcd;
        }
    }
    /**
     * Subtraction form of Euclid's algorithm: (12, 18) steps to (12, 6) and (6, 6), returning 6; a
     * zero argument ends the loop and returns a.
     */
    static int getGcd(int a, int b){
        while(a!=b && a != 0 && b != 0)
            if(a>b)
                a-=b;
            else
                b-=a;
        return a;
    }

    public Q multiply(Q that){
        return new Q(this.numerator * that.numerator, this.denominator * that.denominator);
    }
    public Q divide(int that){return divide(new Q(that,1));}
    public Q add(int that){return add(new Q(that,1));}
    public Q multiply(int that){return multiply(new Q(that,1));}
    public Q substract(int that){return substract(new Q(that,1));}
    public Q divide(Q that){
        return new Q(this.numerator * that.denominator, this.denominator * that.numerator);
    }
    public Q add(Q that){
        return new Q(this.numerator * that.denominator + that.numerator * this.denominator
         , this.denominator * that.denominator);
    }
    public Q substract(Q that){
        int newN = this.numerator * that.denominator - that.numerator * this.denominator;
        // Results of zero or below come back as 0, e.g. 1/2 − 3/4 gives numerator −2 and yields 0.
        if(newN>0)
            return new Q(newN, this.denominator *that.denominator);
        else
            return new Q(0);

    }
    public int getN(){
        return this.numerator;
    }
    public int getD(){
        return this.denominator;
    }
    public float getFloat(){
        return (float) this.numerator / this.denominator;
    }
    public String toString(){
        return isFloat?""+getFloat():""+this.numerator+"/"+this.denominator;
    }

    @Override
    public synchronized boolean equals(Object o) {
        if (o != null && o instanceof Q){
            Q that = (Q)o;
            // Relies on both sides being reduced, so 2/4 matches 1/2 only because the constructor
            // shortened it.
            if(that.denominator == this.denominator && that.numerator == this.numerator)
                return true;
            return false;
        }
        return false;
    }

    @Override
    public synchronized int compareTo(Q that) {
        // Unequal values are ordered by their float quotients.
        if(this.equals(that))
            return 0;
        else if((float) this.numerator / this.denominator
                < (float) that.numerator / that.denominator)
            return -1;
        else
            return 1;
    }
}
