package calculator;

import java.util.EnumSet;
import java.util.Set;

/**
 * The purchase-cost calculator of a new car, in yuan: the required fees (purchase tax,
 * compulsory insurance, vehicle use tax, registration), the commercial insurance items the user
 * picked, and the monthly payment of a loan. Figures are the common national rates: purchase tax
 * 10% of the price net of 13% VAT, compulsory insurance by seats, use tax by displacement, and the
 * insurers' standard premium tables; a loan is repaid in equal monthly instalments at the
 * benchmark rate for its term.
 */
public class ExpenseCalculator {

    /** The preset packages and the commercial insurance items. */
    public enum InsuranceType {
        WHOLE_INSURANCE,
        ECONOMY_INSURANCE,
        BASIC_INSURANCE,
        OPTIONAL_INSURANCE,
        /** Third-party liability. */
        DI_SAN_ZHE_ZE_REN_XIAN,
        /** Vehicle damage. */
        CHE_LIANG_SUN_SHI_XIAN,
        /** No deductible, on third-party and vehicle damage. */
        BU_JI_MIAN_PEI_TE_YUE_XIAN,
        /** Theft and robbery. */
        QUAN_CHE_DAO_QIANG_XIAN,
        /** Glass breakage. */
        BO_LI_DAN_DU_PO_SUI_XIAN,
        /** Spontaneous combustion. */
        ZI_RAN_SUN_SHI_XIAN,
        /** Wading. */
        SHE_SHUI_XIAN,
        /** Body scratches. */
        CHE_SHEN_HUA_HEN_XIAN,
        /** Driver seat liability. */
        SI_JI_ZUO_WEI_ZE_REN_XIAN,
        /** Passenger seat liability. */
        CHENG_KE_ZUO_WEI_ZE_REN_XIAN
    }

    public static final int REGISTRATION_FEE = 500;
    public static final int DEFAULT_THIRD_PARTY_LIMIT = 200000;
    public static final int DEFAULT_SCRATCH_LIMIT = 5000;
    public static final int DEFAULT_SEAT_LIMIT = 20000;

    private static final int[] THIRD_PARTY_LIMITS = {50000, 100000, 150000, 200000, 300000, 500000, 1000000};
    private static final int[] THIRD_PARTY_SMALL = {516, 746, 850, 924, 1043, 1252, 1630};
    private static final int[] THIRD_PARTY_LARGE = {478, 674, 761, 821, 919, 1094, 1425};
    private static final int[] SCRATCH_LIMITS = {2000, 5000, 10000, 20000};
    private static final int[][] SCRATCH_PREMIUMS = {
            {400, 570, 760, 1140},
            {585, 900, 1170, 1780},
            {850, 1100, 1500, 2250}};

    private static final Set<InsuranceType> BASIC = EnumSet.of(InsuranceType.DI_SAN_ZHE_ZE_REN_XIAN,
            InsuranceType.CHE_LIANG_SUN_SHI_XIAN, InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
    private static final Set<InsuranceType> ECONOMY = EnumSet.of(InsuranceType.DI_SAN_ZHE_ZE_REN_XIAN,
            InsuranceType.CHE_LIANG_SUN_SHI_XIAN, InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN,
            InsuranceType.SI_JI_ZUO_WEI_ZE_REN_XIAN, InsuranceType.CHENG_KE_ZUO_WEI_ZE_REN_XIAN);
    private static final Set<InsuranceType> WHOLE = EnumSet.range(InsuranceType.DI_SAN_ZHE_ZE_REN_XIAN,
            InsuranceType.CHENG_KE_ZUO_WEI_ZE_REN_XIAN);

    private int nakedPrice;
    private int seatCount = 5;
    private boolean atMostSixSeats = true;
    private float displacement;
    private final Set<InsuranceType> insurances = EnumSet.copyOf(WHOLE);

    public void setNakedPrice(int nakedPrice) {
        this.nakedPrice = nakedPrice;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public void setAtMostSixSeats(boolean atMostSixSeats) {
        this.atMostSixSeats = atMostSixSeats;
    }

    /** Engine displacement in litres. */
    public void setDisplacement(float displacement) {
        this.displacement = displacement;
    }

    public void addInsurance(InsuranceType type) {
        insurances.add(type);
    }

    public void removeInsurance(InsuranceType type) {
        insurances.remove(type);
    }

    public boolean hasInsurance(InsuranceType type) {
        return insurances.contains(type);
    }

    /** Third-party, vehicle damage and no deductible. */
    public void applyBasicInsurance() {
        insurances.clear();
        insurances.addAll(BASIC);
    }

    /** Basic cover plus the driver and passenger seats. */
    public void applyEconomyInsurance() {
        insurances.clear();
        insurances.addAll(ECONOMY);
    }

    /** Every item. */
    public void applyWholeInsurance() {
        insurances.clear();
        insurances.addAll(WHOLE);
    }

    // ---- required fees ----

    /** 10% of the price without its 13% VAT. */
    public int getPurchaseTax() {
        return (int) Math.round(nakedPrice / 1.13 * 0.1);
    }

    /** 950 for cars of up to six seats, 1100 above. */
    public int getCompulsoryInsurance() {
        return atMostSixSeats ? 950 : 1100;
    }

    /** The yearly vehicle and vessel tax by displacement (litres). */
    public int getVehicleUseTax() {
        float d = displacement;
        if (d <= 1.0f) {
            return 300;
        } else if (d <= 1.6f) {
            return 420;
        } else if (d <= 2.0f) {
            return 480;
        } else if (d <= 2.5f) {
            return 900;
        } else if (d <= 3.0f) {
            return 1920;
        } else if (d <= 4.0f) {
            return 3480;
        }
        return 5280;
    }

    public int getRegistrationFee() {
        return REGISTRATION_FEE;
    }

    /** Purchase tax, compulsory insurance, use tax and registration. */
    public int getRequiredExpense() {
        return getPurchaseTax() + getCompulsoryInsurance() + getVehicleUseTax() + getRegistrationFee();
    }

    // ---- commercial insurance items ----

    /** By the liability limit (200,000 when none is chosen) and the seats. */
    public int getThirdPartyFee(Integer limit) {
        int l = limit == null ? DEFAULT_THIRD_PARTY_LIMIT : limit;
        int[] premiums = atMostSixSeats ? THIRD_PARTY_SMALL : THIRD_PARTY_LARGE;
        for (int i = 0; i < THIRD_PARTY_LIMITS.length; i++) {
            if (l <= THIRD_PARTY_LIMITS[i]) {
                return premiums[i];
            }
        }
        return premiums[premiums.length - 1];
    }

    /** A base premium plus 1.088% of the price. */
    public int getVehicleDamageFee() {
        int base = atMostSixSeats ? 459 : 550;
        return (int) Math.round(base + nakedPrice * 0.01088);
    }

    /** 20% of the third-party and vehicle damage premiums. */
    public int getNoDeductibleFee(Integer thirdPartyLimit) {
        return (int) Math.round((getThirdPartyFee(thirdPartyLimit) + getVehicleDamageFee()) * 0.2);
    }

    /** A base premium plus a share of the price. */
    public int getTheftFee() {
        if (atMostSixSeats) {
            return (int) Math.round(102 + nakedPrice * 0.004);
        }
        return (int) Math.round(119 + nakedPrice * 0.00374);
    }

    /** 0.15% of the price for domestic glass (the default), 0.25% for imported glass. */
    public int getGlassBreakageFee(Boolean domesticGlass) {
        boolean domestic = domesticGlass == null || domesticGlass;
        return (int) Math.round(nakedPrice * (domestic ? 0.0015 : 0.0025));
    }

    /** 0.15% of the price. */
    public int getSpontaneousCombustionFee() {
        return (int) Math.round(nakedPrice * 0.0015);
    }

    /** 5% of the vehicle damage premium. */
    public int getWadingFee() {
        return (int) Math.round(getVehicleDamageFee() * 0.05);
    }

    /** By the cover (5,000 when none is chosen) and the price bracket (under 300,000, to 500,000, above). */
    public int getScratchFee(Integer limit) {
        int l = limit == null ? DEFAULT_SCRATCH_LIMIT : limit;
        int bracket = nakedPrice < 300000 ? 0 : nakedPrice <= 500000 ? 1 : 2;
        for (int i = 0; i < SCRATCH_LIMITS.length; i++) {
            if (l <= SCRATCH_LIMITS[i]) {
                return SCRATCH_PREMIUMS[bracket][i];
            }
        }
        return SCRATCH_PREMIUMS[bracket][SCRATCH_LIMITS.length - 1];
    }

    /** 0.42% of the driver seat's cover (20,000 when none is chosen). */
    public int getDriverSeatFee(Integer limit) {
        int l = limit == null ? DEFAULT_SEAT_LIMIT : limit;
        return (int) Math.round(l * 0.0042);
    }

    /** 0.27% of each passenger seat's cover (20,000 when none is chosen), for every seat but the driver's. */
    public int getPassengerSeatFee(Integer limit) {
        int l = limit == null ? DEFAULT_SEAT_LIMIT : limit;
        int passengers = Math.max(seatCount - 1, 0);
        return (int) Math.round(l * 0.0027 * passengers);
    }

    /** The sum of the premiums of the items picked, with the limits given (null for the defaults). */
    public int getBusinessInsurance(Integer thirdPartyLimit, Boolean domesticGlass, Integer scratchLimit,
                                    Integer driverLimit, Integer passengerLimit) {
        int sum = 0;
        for (InsuranceType type : insurances) {
            switch (type) {
                case DI_SAN_ZHE_ZE_REN_XIAN:
                    sum += getThirdPartyFee(thirdPartyLimit);
                    break;
                case CHE_LIANG_SUN_SHI_XIAN:
                    sum += getVehicleDamageFee();
                    break;
                case BU_JI_MIAN_PEI_TE_YUE_XIAN:
                    sum += getNoDeductibleFee(thirdPartyLimit);
                    break;
                case QUAN_CHE_DAO_QIANG_XIAN:
                    sum += getTheftFee();
                    break;
                case BO_LI_DAN_DU_PO_SUI_XIAN:
                    sum += getGlassBreakageFee(domesticGlass);
                    break;
                case ZI_RAN_SUN_SHI_XIAN:
                    sum += getSpontaneousCombustionFee();
                    break;
                case SHE_SHUI_XIAN:
                    sum += getWadingFee();
                    break;
                case CHE_SHEN_HUA_HEN_XIAN:
                    sum += getScratchFee(scratchLimit);
                    break;
                case SI_JI_ZUO_WEI_ZE_REN_XIAN:
                    sum += getDriverSeatFee(driverLimit);
                    break;
                case CHENG_KE_ZUO_WEI_ZE_REN_XIAN:
                    sum += getPassengerSeatFee(passengerLimit);
                    break;
                default:
                    break;
            }
        }
        return sum;
    }

    // ---- loan ----

    /** The benchmark yearly rate: 4.35% for one year, 4.75% for two to five. */
    public static double annualRate(int months) {
        return months <= 12 ? 0.0435 : 0.0475;
    }

    /**
     * The equal monthly instalment that repays the financed share of the price, (1 - ratio) x
     * price, over that many months; without interest when the term is zero or less.
     */
    public double getMonthlyPayment(int months, float downPaymentRatio) {
        double loan = nakedPrice * (1 - downPaymentRatio);
        if (months <= 0) {
            return loan;
        }
        double r = annualRate(months) / 12;
        double factor = Math.pow(1 + r, months);
        return loan * r * factor / (factor - 1);
    }
}
