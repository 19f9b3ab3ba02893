/*
 * Builds random strings of the given length from a SecureRandom: each character is a digit half
 * the time, otherwise an upper- or lower-case letter.
 */
package com.util.common;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtil
{
	public static Random random = new SecureRandom();

	public static String getRandom(int length)
	{
		StringBuilder ret = new StringBuilder();
		boolean b = false;

		for (int i = 0; i < length; i++)
		{
			b = random.nextInt(2) % 2 == 0;
			if (b)
			{
				int first = 65;
				b = random.nextInt(2) % 2 == 0;
				// first 大写还是小写字母
				if (!b)
				{
					first = 97;
				}
				// 65 and 97 are 'A' and 'a', so adding 0 to 25 picks one letter.
				ret.append((char) (first + random.nextInt(26)));
			}
			else
			{
				ret.append(Integer.toString(random.nextInt(10)));
			}
		}
		return ret.toString();
	}
}
