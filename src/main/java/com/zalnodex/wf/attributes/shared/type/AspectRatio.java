/*
 * Names common picture aspect ratios, each stored as a numerator and denominator pair with a
 * compact() code of at most three characters. The decimal ratio is numerator() divided by
 * denominator(); for WIDE_16_9 that is 16.0 / 9.0, about 1.78, and the width-only ratios simply
 * use a denominator of 1.0.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

public enum AspectRatio implements ManagedEnum
{
    ACADEMY(1.37, 1.0, "137"),              //  1.37:1
    CINERAMA(2.59, 1.0, "259"),             //  2.59:1
    IMAX(1.43, 1.0, "143"),                 //  1.43:1 (IMAX)
    PANAVISION(2.39, 1.0, "239"),           //  2.39:1 (Panavision)
    POLYVISION(4.0, 1.0, "400"),            //  4:1    (Polyvision)
    SQUARE(1.0, 1.0, "100"),                //  1:1    (Square)
    SUPERSCOPE(2.0, 1.0, "200"),            //  2:1    (Superscope)
    TV_4_3(4.0, 3.0, "133"),          // 1.33:1 (aka 4:3)
    VISTAVISION(3.0, 2.0, "150"),           //  1.5:1  (VistaVision)
    WIDE_14_9(14.0, 9.0, "156"),            // 1.56:1
    WIDE_16_9(16.0, 9.0, "178"),            // 1.78:1
    WIDE_5_3(5.0, 3.0, "166");            // 1.67:1
    
    
    public static final int COMPACT_MAXLENGTH = 3;
    private final String compact; 

    private final double denominator;
    private final double numerator;
    
    
    /**
     * Arguments arrive as numerator then denominator, the reverse of the field declaration order;
     * a code over three characters fails class initialisation.
     */
    private AspectRatio(double numerator, double denominator, String compact)
    {
        if (compact.length() > COMPACT_MAXLENGTH)
            throw new IllegalStateException("Compact value of " + AspectRatio.class.getSimpleName() + "." + name() + " exceeds maximum of " + COMPACT_MAXLENGTH + " characters; " + compact);
        
        this.numerator = numerator; 
        this.denominator = denominator;
        this.compact = compact;
    }

    @Override
    public String compact() 
    { 
        return compact; 
    }
    
    
    public double denominator()
    {
        return denominator;
    }
    
    
    public double numerator()
    {
        return numerator;
    }
}
