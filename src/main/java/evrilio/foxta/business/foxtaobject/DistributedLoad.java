package evrilio.foxta.business.foxtaobject;

/**
 * Charge lineique
 */
public interface DistributedLoad extends Load {
    /**
     * Charge initiale
     */
    double getCharge1();
    /**
     * Charge at the start of the load; its position is given by Z1.
     */
    void setCharge1(double charge1);
    /**
     * Charge finale
     */
    double getCharge2();
    void setCharge2(double charge2);
    /**
     * Z origine
     */
    double getZ1();
    void setZ1(double z1);
    /**
     * Z final
     */
    double getZ2();
    void setZ2(double z2);
}
