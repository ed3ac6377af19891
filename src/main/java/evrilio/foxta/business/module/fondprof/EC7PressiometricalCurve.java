/*
 * Five named curves, Q1 to Q5, each supplying a fixed triple of coefficients through getA, getB
 * and getC; every constant overrides all three and toString, which returns the constant's own name
 * with no localised label.
 */
package evrilio.foxta.business.module.fondprof;

public enum EC7PressiometricalCurve {

  Q1 {
	  @Override
    public String toString() {
       return "Q1";
    }
    
	  @Override
    public double getA() {
      return 0.003;
    }
    
	  @Override
    public double getB() {
      return 0.04;
    }
	  
	  @Override
    public double getC() {
      return 3.5;
    }
  },
	  
  Q2 {
	  @Override
    public String toString() {
      return "Q2";
    }
    
	  @Override
    public double getA() {
      return 0.01;
    }
    
	  @Override
    public double getB() {
      return 0.06;
    }
    
	  @Override
    public double getC() {
      return 1.2;
    }
  },

  Q3 {
	  @Override
    public String toString() {
      return "Q3";
    }
    
	  @Override
    public double getA() {
      return 0.007;
    }

	  @Override
    public double getB() {
      return 0.07;
    }
    
	  @Override
    public double getC() {
      return 1.3;
    }
  },

  Q4 {
	  @Override
    public String toString() {
      return "Q4";
    }
    
	  @Override
    public double getA() {
      return 0.008;
    }
    
	  @Override
    public double getB() {
      return 0.08;
    }
	  
	  @Override
    public double getC() {
      return 3.0;
    }
  },
  
  /**
   * Shares B (0.08) and C (3.0) with Q4 and differs only in A, 0.01 against 0.008; its A also
   * equals Q2's.
   */
  Q5 {
	  @Override
      public String toString() {
        return "Q5";
      }
      
	  @Override
      public double getA() {
        return 0.01;
      }
      
	  @Override
      public double getB() {
        return 0.08;
      }
    	  
	  @Override
      public double getC() {
        return 3.0;
      }
  };

  /**
   * Every constant returns literals, and no two constants share all three values, so a curve is
   * fully identified by its triple.
   */
  public abstract double getA();
  
  public abstract double getB();
  
  public abstract double getC();
}
