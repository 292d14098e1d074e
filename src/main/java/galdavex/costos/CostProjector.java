/*
 * Computes a projected amount and a target value for one period, numbered 1 to 3, from numeric
 * project properties. The private constructor reads rates and percentages, divides several of them
 * by a common divisor, and fixes total and periodCost; create then starts the search with
 * optimizeTarget. The search methods call one another: each computes a candidate amount with its
 * own payment formula, derives minTarget from it through resolveRate, and hands off to the method
 * for whichever band minTarget falls in, split at threshold and at two offsets above it. getTarget
 * and getWeightedAmount read the result.
 */
package galdavex.costos;

import java.math.BigDecimal;

import galdavex.common.BothDBPreferences;
import galdavex.common.ProjectDBProperties;
import galdavex.common.ProjectDBUtil;

/**
 * Each instance holds one projection; amount and minTarget are rewritten at every step of the
 * search and read back by the getters.
 */
public class CostProjector
{
	/**
	 * Period number appended to property keys in periodCost; the constructor rejects any value
	 * outside 1 to 3.
	 */
	private int			period			= 1;
	private BigDecimal	rate			= null;
	private BigDecimal	baseAmount		= null;
	/**
	 * Base of the bands: at or below threshold, up to threshold plus the first offset, up to
	 * threshold plus the second offset, and above that.
	 */
	private BigDecimal	threshold		= null;
	/**
	 * Target produced by resolveRate; it stays null until optimizeTarget runs, and excessPayment,
	 * maxPayment and minPayment read it.
	 */
	private BigDecimal	minTarget		= null;
	private BigDecimal	amount			= null;
	private BigDecimal	percentage		= null;
	/**
	 * The given amount plus fixedCostTotal, set once in the constructor and added to each
	 * candidate amount in resolveRate.
	 */
	private BigDecimal	total			= null;
	private BigDecimal	periodCost		= null;

	private ProjectDBUtil			dbUtil				= null;
	private ProjectDBProperties		projDBProperties	= null;


	/**
	 * Properties are read and parsed before the period is checked, so a non-numeric value makes
	 * the BigDecimal constructor throw NumberFormatException first.
	 */
	private CostProjector( ProjectDBProperties props, BigDecimal Amount, int targetPeriod ) throws Exception
	{
		projDBProperties = props;
		rate = new BigDecimal( projDBProperties.getProperty( strings[ 9 ] ) );
		baseAmount = new BigDecimal( projDBProperties.getProperty( strings[ 19 ] ) );
		threshold = new BigDecimal( projDBProperties.getProperty( strings[ 15 ] ) );
		percentage = new BigDecimal( projDBProperties.getProperty( strings[ 20 ] ) );
		period = targetPeriod;

		// Every division here and below takes its scale and rounding mode from BothDBPreferences.
		baseAmount = baseAmount.divide( new BigDecimal( strings[ 14 ] ), //
			BothDBPreferences.getInstance().getBigDecimalDividerScale(), //
			BothDBPreferences.getInstance().getBigDecimalRoundingMode() );

		threshold = threshold.divide( new BigDecimal( strings[ 14 ] ), //
			BothDBPreferences.getInstance().getBigDecimalDividerScale(), //
			BothDBPreferences.getInstance().getBigDecimalRoundingMode() );

		percentage = percentage.divide( new BigDecimal( strings[ 14 ] ), //
			BothDBPreferences.getInstance().getBigDecimalDividerScale(), //
			BothDBPreferences.getInstance().getBigDecimalRoundingMode() );

		// Only periods 1, 2 and 3 pass; 0 or 4, for example, throws with the period appended to
		// the message. The check comes before periodCost, which builds property keys from the
		// period.
		if ( period <= 0 || period > 3 )
			throw new Exception( strings[ 18 ] + period );

		total = Amount.add( fixedCostTotal() );
		periodCost = periodCost();

		System.out.println( strings[ 16 ] + rate //
			+ strings[ 13 ] + baseAmount //
			+ strings[ 11 ] + percentage //
			+ strings[ 10 ] + threshold //
			+ strings[ 17 ] + total //
			+ strings[ 12 ] + periodCost );

	}


	/**
	 * Sums nine fixed cost properties, read fresh on each call; only the constructor calls it.
	 */
	private BigDecimal fixedCostTotal()
	{
		BigDecimal engrCost = new BigDecimal( projDBProperties.getProperty( strings[ 35 ] ) );
		BigDecimal engrExpenses = new BigDecimal( projDBProperties.getProperty( strings[ 34 ] ) );
		BigDecimal engrOverhead = new BigDecimal( projDBProperties.getProperty( strings[ 37 ] ) );
		BigDecimal mtlTooling = new BigDecimal( projDBProperties.getProperty( strings[ 31 ] ) );
		BigDecimal mtlSubstrate = new BigDecimal( projDBProperties.getProperty( strings[ 32 ] ) );
		BigDecimal mtlMisc = new BigDecimal( projDBProperties.getProperty( strings[ 30 ] ) );
		BigDecimal labTooling = new BigDecimal( projDBProperties.getProperty( strings[ 38 ] ) );
		BigDecimal labSubcontract = new BigDecimal( projDBProperties.getProperty( strings[ 33 ] ) );
		BigDecimal labMisc = new BigDecimal( projDBProperties.getProperty( strings[ 36 ] ) );

		return ( engrCost.add( engrExpenses ).add( engrOverhead ).add( mtlTooling ) //
			.add( mtlSubstrate ).add( mtlMisc ).add( labTooling ).add( labSubcontract ).add( labMisc ) );

	}


	/**
	 * Reads six per-period properties, with each key formed by appending the period number, sums
	 * them, and divides the sum by the same divisor the constructor uses.
	 */
	private BigDecimal periodCost()
	{
		BigDecimal brassRate = new BigDecimal( projDBProperties.getProperty( strings[ 22 ] + period ) );
		BigDecimal engineerRate = new BigDecimal( projDBProperties.getProperty( strings[ 21 ] + period ) );
		BigDecimal managerRate = new BigDecimal( projDBProperties.getProperty( strings[ 26 ] + period ) );
		BigDecimal computerCost = new BigDecimal( projDBProperties.getProperty( strings[ 24 ] + period ) );
		BigDecimal overheadCost = new BigDecimal( projDBProperties.getProperty( strings[ 23 ] + period ) );
		BigDecimal sysadminCost = new BigDecimal( projDBProperties.getProperty( strings[ 25 ] + period ) );

		return ( brassRate.add( engineerRate ).add( computerCost ).add( managerRate ).add(
			overheadCost ).add( sysadminCost ).divide( new BigDecimal(
			strings[ 14 ] ), BothDBPreferences.getInstance().getBigDecimalDividerScale(),
			BothDBPreferences.getInstance().getBigDecimalRoundingMode() ) );

	}


	/**
	 * Derives a target from a candidate amount as reference minus (total + amount) × percentage ÷
	 * ((reference − periodCost) × factor), where reference is a constant and factor a property.
	 * When that divisor is positive, a larger amount gives a lower target.
	 */
	private BigDecimal resolveRate( BigDecimal amount ) throws Exception
	{
		BigDecimal factor = new BigDecimal( projDBProperties.getProperty( strings[ 8 ] ) );
		BigDecimal reference = new BigDecimal( strings[ 0 ] );

		return reference.subtract( ( total.add( amount ) ).multiply( percentage ).divide( //
			reference.subtract( periodCost ).multiply( factor ),//
			BothDBPreferences.getInstance().getBigDecimalDividerScale(), //
			BothDBPreferences.getInstance().getBigDecimalRoundingMode() ) );
	}


	/**
	 * Payment for the band at or below threshold: baseAmount times rate, with no dependence on
	 * minTarget.
	 */
	private BigDecimal fullPayment() throws Exception
	{
		BigDecimal amount = baseAmount.multiply( rate );
		return amount;
	}


	/**
	 * Payment for the band just above threshold: the full payment plus the part of minTarget above
	 * threshold, scaled by a constant and by rate.
	 */
	private BigDecimal excessPayment() throws Exception
	{
		BigDecimal amount = baseAmount.multiply( rate ).add( //
			( ( minTarget.subtract( threshold ) ).multiply( new BigDecimal( strings[ 3 ] ) ) ).multiply( rate ) );

		return amount;
	}


	/**
	 * Payment for the middle band: a shifted base times rate, plus the part of minTarget above
	 * threshold plus the first offset, scaled by a constant and by rate.
	 */
	private BigDecimal maxPayment() throws Exception
	{
		BigDecimal amount = baseAmount.add( new BigDecimal( strings[ 1 ] ) ).multiply( rate ).add( //
			( ( minTarget.subtract( threshold ).subtract( //
				new BigDecimal( strings[ 2 ] ) ) ).multiply( new BigDecimal( strings[ 0 ] ) ) ).multiply( rate ) );
		return amount;
	}


	/**
	 * Payment for the top band, built like maxPayment with its own constants and with the second
	 * offset in place of the first.
	 */
	private BigDecimal minPayment() throws Exception
	{
		BigDecimal amount = baseAmount.add( new BigDecimal( strings[ 29 ] ) ).multiply( rate );
		amount.divide( new BigDecimal( strings[ 14 ] ), //
			BothDBPreferences.getInstance().getBigDecimalDividerScale(), //
			BothDBPreferences.getInstance().getBigDecimalRoundingMode() );

		amount = amount.add( ( ( minTarget.subtract( threshold ).subtract( //
			new BigDecimal( strings[ 6 ] ) ) ).multiply( new BigDecimal( strings[ 28 ] ) ) ) //
			.multiply( rate ) );

		return amount;
	}

	/**
	 * Each search method and create copy this into a local flag at the start. When it is zero,
	 * each band branch returns right after its call; create flips LabeledPanel.inverted when it is
	 * nonzero.
	 */
	public static int	flowFlag;


	/**
	 * Step for the band above threshold up to the first limit: it keeps the old target, sets
	 * amount from excessPayment and recomputes minTarget. If the new target stays in this band,
	 * the step repeats until the signed change, new minus old, is at most the tolerance constant;
	 * otherwise it goes to the method for the new band. For example, with a first offset of 2, a
	 * target of threshold plus 1 stays here.
	 */
	private void minimizeAmount() throws Exception
	{
		int flag = flowFlag;

		System.out.println( strings[ 40 ] + amount );

		BigDecimal firstOffset = new BigDecimal( strings[ 2 ] );
		BigDecimal secondOffset = new BigDecimal( strings[ 6 ] );
		BigDecimal current;

		// Copy of the previous target, compared with the recomputed one to decide whether the
		// search has settled.
		current = new BigDecimal( minTarget.toString() );
		amount = excessPayment();
		minTarget = resolveRate( amount );

		BigDecimal firstLimit = threshold.add( firstOffset );
		BigDecimal secondLimit = threshold.add( secondOffset );

		if ( threshold.compareTo( minTarget ) < 0 && minTarget.compareTo( firstLimit ) <= 0 )
		{
			// converged when the change is within tolerance
			if ( resolveRate( amount ).subtract( current ).compareTo( new BigDecimal( strings[ 4 ] ) ) <= 0 )
				return;

			minimizeAmount();
			if ( flag != 0 )
				return;

			if ( flag == 0 )
				return;

		}

		if ( firstLimit.compareTo( minTarget ) < 0 && minTarget.compareTo( secondLimit ) <= 0 )
		{
			avoidPayment();
			if ( flag == 0 )
				return;

		}

		if ( secondLimit.compareTo( minTarget ) < 0 )
		{
			exceedGoal();
			if ( flag == 0 )
				return;

		}

		if ( minTarget.compareTo( threshold ) <= 0 )
		{
			optimizeTarget();
			if ( flag == 0 )
				return;

		}

		// Reached when the flag is nonzero or when minTarget fits none of the band tests; it
		// writes a message to standard error.
		System.err.println( strings[ 39 ] );
	}


	/**
	 * Same step for the band above the first limit up to the second, using maxPayment; it repeats
	 * while the target stays in this band and the signed change is still above the tolerance.
	 */
	private void avoidPayment() throws Exception
	{
		int flag = flowFlag;

		System.out.println( strings[ 5 ] + amount );

		BigDecimal firstOffset = new BigDecimal( strings[ 2 ] );
		BigDecimal secondOffset = new BigDecimal( strings[ 6 ] );
		BigDecimal current;

		current = new BigDecimal( minTarget.toString() );
		amount = maxPayment();
		minTarget = resolveRate( amount );

		BigDecimal firstLimit = threshold.add( firstOffset );
		BigDecimal secondLimit = threshold.add( secondOffset );

		if ( firstLimit.compareTo( minTarget ) < 0 && minTarget.compareTo( secondLimit ) <= 0 )
		{
			if ( resolveRate( amount ).subtract( current ).compareTo( new BigDecimal( strings[ 4 ] ) ) <= 0 )
				return;

			avoidPayment();
			if ( flag != 0 )
				return;

			if ( flag == 0 )
				return;

		}

		if ( threshold.compareTo( minTarget ) < 0 && minTarget.compareTo( firstLimit ) <= 0 )
		{
			minimizeAmount();
			if ( flag == 0 )
				return;

		}

		if ( secondLimit.compareTo( minTarget ) < 0 )
		{
			exceedGoal();
			if ( flag == 0 )
				return;

		}

		if ( minTarget.compareTo( threshold ) <= 0 )
		{
			optimizeTarget();
			if ( flag == 0 )
				return;

		}

		System.err.println( strings[ 7 ] );
	}


	/**
	 * Step for the band above the second limit, using minPayment. While the target stays there and
	 * the change is above the tolerance it repeats, and the innermost call caps amount through
	 * maxExcess; with a nonzero flag every level applies the cap again after its repeat.
	 */
	private void exceedGoal() throws Exception
	{
		int flag = flowFlag;

		System.out.println( strings[ 27 ] + amount );

		BigDecimal firstOffset = new BigDecimal( strings[ 2 ] );
		BigDecimal secondOffset = new BigDecimal( strings[ 6 ] );
		BigDecimal current;

		current = new BigDecimal( minTarget.toString() );
		amount = minPayment();
		minTarget = resolveRate( amount );

		BigDecimal firstLimit = threshold.add( firstOffset );
		BigDecimal secondLimit = threshold.add( secondOffset );

		if ( secondLimit.compareTo( minTarget ) < 0 )
		{
			if ( ( ( resolveRate( amount ) ).subtract( current ) ).compareTo( new BigDecimal( strings[ 4 ] ) ) > 0 )
			{
				exceedGoal();
				if ( flag != 0 )
					maxExcess();

			}
			else
			{
				maxExcess();
			}

			if ( flag == 0 )
				return;

		}

		if ( firstLimit.compareTo( minTarget ) < 0 && minTarget.compareTo( secondLimit ) <= 0 )
		{
			avoidPayment();
			if ( flag == 0 )
				return;

		}

		if ( threshold.compareTo( minTarget ) < 0 && minTarget.compareTo( firstLimit ) <= 0 )
		{
			minimizeAmount();
			if ( flag == 0 )
				return;

		}

		if ( minTarget.compareTo( threshold ) <= 0 )
			optimizeTarget();

	}


	/**
	 * Caps amount at (baseAmount plus a constant) times rate: an amount at or above the cap is
	 * replaced by the cap, and a lower one is kept.
	 */
	private void maxExcess() throws Exception
	{
		System.out.println( strings[ 41 ] + amount );

		BigDecimal lim_amount;
		lim_amount = ( baseAmount.add( new BigDecimal( strings[ 42 ] ) ) ).multiply( rate );

		if ( amount.compareTo( lim_amount ) >= 0 )
			amount = ( baseAmount.add( new BigDecimal( strings[ 42 ] ) ) ).multiply( rate );

	}


	/**
	 * First step of the search: sets amount to fullPayment and derives minTarget. A target at or
	 * below threshold ends the search at once; otherwise the step hands off to minimizeAmount,
	 * avoidPayment or exceedGoal according to the band tests below.
	 */
	private void optimizeTarget() throws Exception
	{
		int flag = flowFlag;

		System.out.println( strings[ 43 ] );

		BigDecimal firstOffset = new BigDecimal( strings[ 2 ] );
		BigDecimal secondOffset = new BigDecimal( strings[ 6 ] );

		amount = fullPayment();
		minTarget = resolveRate( amount );

		BigDecimal firstLimit = threshold.add( firstOffset );
		BigDecimal secondLimit = threshold.add( secondOffset );

		if ( minTarget.compareTo( threshold ) <= 0 )
			return;

		if ( firstLimit.compareTo( minTarget ) < 0 && minTarget.compareTo( secondLimit ) <= 0 )
		{
			minimizeAmount();
			if ( flag == 0 )
				return;

		}

		if ( threshold.compareTo( minTarget ) < 0 && minTarget.compareTo( firstLimit ) <= 0 )
		{
			avoidPayment();
			if ( flag == 0 )
				return;

		}

		if ( secondLimit.compareTo( minTarget ) < 0 )
			exceedGoal();

	}


	/**
	 * Instances come only from create, which runs the search first, so this holds the final
	 * target.
	 */
	public BigDecimal getTarget()
	{
		return minTarget;

	}


	/**
	 * Final amount scaled by the percentage, which the constructor divided by the common divisor.
	 */
	public BigDecimal getWeightedAmount()
	{
		return amount.multiply( percentage );

	}


	/**
	 * Builds an instance, runs the search from optimizeTarget and returns it; exceptions from
	 * property parsing, the period check or the search pass to the caller.
	 */
	public static CostProjector create( ProjectDBProperties props, //
		BigDecimal Amount, int targetPeriod ) throws Exception
	{
		int flag = flowFlag;
		CostProjector runner = new CostProjector( props, Amount, targetPeriod );
		runner.optimizeTarget();
		if ( flag != 0 )
			LabeledPanel.inverted = !LabeledPanel.inverted;

		return runner;

	}

	/**
	 * Property keys, numeric constants and log text used above, built once when the class loads.
	 */
	private static final String[] strings = new String[] //
	{ //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
			decodeString( xorChars( "" ) ), decodeString( xorChars( "" ) ), //
	};


	/**
	 * Converts the text to a char array and flips its lone character with a fixed mask when it is
	 * exactly one character long; longer text passes through unchanged.
	 */
	private static char[] xorChars( String str )
	{
		char chars[] = str.toCharArray();

		if ( chars.length == 1 )
			chars[ 0 ] ^= ( char ) 117;

		return chars;
	}


	/**
	 * XORs each character in place with a key chosen by its index modulo 5 and returns the
	 * interned string.
	 */
	private static String decodeString( char[] chars )
	{
		int len = chars.length;
		for ( int i = 0; i < len; i++ )
		{
			int k;
			switch ( i % 5 )
			{
			case 0:
				k = 91;
				break;
			case 1:
				k = 30;
				break;
			case 2:
				k = 22;
				break;
			case 3:
				k = 118;
				break;
			default:
				k = 117;
				break;
			}

			chars[ i ] ^= ( char ) k;
		}

		return ( new String( chars ).intern() );

	}
}
