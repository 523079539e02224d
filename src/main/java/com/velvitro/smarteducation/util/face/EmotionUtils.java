/*
 * Maps emotion tags of the form <emt>N</emt> to drawable resource ids so that text can be shown as
 * images. A static initializer fills one classic map when the class loads, with entries 1 through
 * 60, each pointing at the drawable of the same number. getImgByName looks up a single tag, and
 * getEmotionMap returns the whole map for an emotion type. Both are selected by the type constant
 * and read the same static maps.
 */
package com.velvitro.smarteducation.util.face;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.velvitro.smarteducation.R;

public class EmotionUtils {

    /**
     * This is the only type the two switch statements recognise; any other value falls to the
     * default branch in both lookups.
     */
    public static final int EMOTION_CLASSIC_TYPE = 1;
    /**
     * This map is public and not final, so every caller reads one shared instance. It holds
     * exactly 60 entries once the static block has run.
     */
    public static ArrayMap<String, Integer> EMOTION_CLASSIC_MAP = new ArrayMap<>();
    /**
     * Returned for unknown types so that getEmotionMap never yields null; nothing in this class
     * ever fills it.
     */
    public static ArrayMap<String, Integer> EMPTY_MAP = new ArrayMap<>();
	private final static String TAG = EmotionUtils.class.getSimpleName();
	
    static {
		// Keys must match the tag text exactly, so "<emt>07</emt>" or "<emt> 7</emt>" would not be
		// found.
		EMOTION_CLASSIC_MAP.put("<emt>1</emt>", R.drawable.f1);
		EMOTION_CLASSIC_MAP.put("<emt>2</emt>", R.drawable.f2);
		EMOTION_CLASSIC_MAP.put("<emt>3</emt>", R.drawable.f3);
		EMOTION_CLASSIC_MAP.put("<emt>4</emt>", R.drawable.f4);
		EMOTION_CLASSIC_MAP.put("<emt>5</emt>", R.drawable.f5);
		EMOTION_CLASSIC_MAP.put("<emt>6</emt>", R.drawable.f6);
		EMOTION_CLASSIC_MAP.put("<emt>7</emt>", R.drawable.f7);
		EMOTION_CLASSIC_MAP.put("<emt>8</emt>", R.drawable.f8);
		EMOTION_CLASSIC_MAP.put("<emt>9</emt>", R.drawable.f9);

		EMOTION_CLASSIC_MAP.put("<emt>10</emt>", R.drawable.f10);
		EMOTION_CLASSIC_MAP.put("<emt>11</emt>", R.drawable.f11);
		EMOTION_CLASSIC_MAP.put("<emt>12</emt>", R.drawable.f12);
		EMOTION_CLASSIC_MAP.put("<emt>13</emt>", R.drawable.f13);
		EMOTION_CLASSIC_MAP.put("<emt>14</emt>", R.drawable.f14);
		EMOTION_CLASSIC_MAP.put("<emt>15</emt>", R.drawable.f15);
		EMOTION_CLASSIC_MAP.put("<emt>16</emt>", R.drawable.f16);
		EMOTION_CLASSIC_MAP.put("<emt>17</emt>", R.drawable.f17);
		EMOTION_CLASSIC_MAP.put("<emt>18</emt>", R.drawable.f18);
		EMOTION_CLASSIC_MAP.put("<emt>19</emt>", R.drawable.f19);

		EMOTION_CLASSIC_MAP.put("<emt>20</emt>", R.drawable.f20);
		EMOTION_CLASSIC_MAP.put("<emt>21</emt>", R.drawable.f21);
		EMOTION_CLASSIC_MAP.put("<emt>22</emt>", R.drawable.f22);
		EMOTION_CLASSIC_MAP.put("<emt>23</emt>", R.drawable.f23);
		EMOTION_CLASSIC_MAP.put("<emt>24</emt>", R.drawable.f24);
		EMOTION_CLASSIC_MAP.put("<emt>25</emt>", R.drawable.f25);
		EMOTION_CLASSIC_MAP.put("<emt>26</emt>", R.drawable.f26);
		EMOTION_CLASSIC_MAP.put("<emt>27</emt>", R.drawable.f27);
		EMOTION_CLASSIC_MAP.put("<emt>28</emt>", R.drawable.f28);
		EMOTION_CLASSIC_MAP.put("<emt>29</emt>", R.drawable.f29);

		EMOTION_CLASSIC_MAP.put("<emt>30</emt>", R.drawable.f30);
		EMOTION_CLASSIC_MAP.put("<emt>31</emt>", R.drawable.f31);
		EMOTION_CLASSIC_MAP.put("<emt>32</emt>", R.drawable.f32);
		EMOTION_CLASSIC_MAP.put("<emt>33</emt>", R.drawable.f33);
		EMOTION_CLASSIC_MAP.put("<emt>34</emt>", R.drawable.f34);
		EMOTION_CLASSIC_MAP.put("<emt>35</emt>", R.drawable.f35);
		EMOTION_CLASSIC_MAP.put("<emt>36</emt>", R.drawable.f36);
		EMOTION_CLASSIC_MAP.put("<emt>37</emt>", R.drawable.f37);
		EMOTION_CLASSIC_MAP.put("<emt>38</emt>", R.drawable.f38);
		EMOTION_CLASSIC_MAP.put("<emt>39</emt>", R.drawable.f39);

		EMOTION_CLASSIC_MAP.put("<emt>40</emt>", R.drawable.f40);
		EMOTION_CLASSIC_MAP.put("<emt>41</emt>", R.drawable.f41);
		EMOTION_CLASSIC_MAP.put("<emt>42</emt>", R.drawable.f42);
		EMOTION_CLASSIC_MAP.put("<emt>43</emt>", R.drawable.f43);
		EMOTION_CLASSIC_MAP.put("<emt>44</emt>", R.drawable.f44);
		EMOTION_CLASSIC_MAP.put("<emt>45</emt>", R.drawable.f45);
		EMOTION_CLASSIC_MAP.put("<emt>46</emt>", R.drawable.f46);
		EMOTION_CLASSIC_MAP.put("<emt>47</emt>", R.drawable.f47);
		EMOTION_CLASSIC_MAP.put("<emt>48</emt>", R.drawable.f48);
		EMOTION_CLASSIC_MAP.put("<emt>49</emt>", R.drawable.f49);

		EMOTION_CLASSIC_MAP.put("<emt>50</emt>", R.drawable.f50);
		EMOTION_CLASSIC_MAP.put("<emt>51</emt>", R.drawable.f51);
		EMOTION_CLASSIC_MAP.put("<emt>52</emt>", R.drawable.f52);
		EMOTION_CLASSIC_MAP.put("<emt>53</emt>", R.drawable.f53);
		EMOTION_CLASSIC_MAP.put("<emt>54</emt>", R.drawable.f54);
		EMOTION_CLASSIC_MAP.put("<emt>55</emt>", R.drawable.f55);
		EMOTION_CLASSIC_MAP.put("<emt>56</emt>", R.drawable.f56);
		EMOTION_CLASSIC_MAP.put("<emt>57</emt>", R.drawable.f57);
		EMOTION_CLASSIC_MAP.put("<emt>58</emt>", R.drawable.f58);
		EMOTION_CLASSIC_MAP.put("<emt>59</emt>", R.drawable.f59);
		EMOTION_CLASSIC_MAP.put("<emt>60</emt>", R.drawable.f60);

    }

    
    /**
     * Resolves one tag to a drawable id and returns -1 instead of null when nothing matches. For
     * example, type 1 with "<emt>12</emt>" yields R.drawable.f12. Type 1 with "<emt>61</emt>" gets
     * null from the map and returns -1. Type 2 logs an error and also returns -1. Callers must
     * check for -1 before using the result as a resource id.
     */
    public static int getImgByName(int EmotionType, String imgName) {
        Integer integer = null;
        switch (EmotionType) {
            case EMOTION_CLASSIC_TYPE:
                integer = EMOTION_CLASSIC_MAP.get(imgName);
                break;

            default:
                Log.e(TAG, "getImgByName: the emotionMap is null!! Handle Yourself ");
                break;
        }

        return integer == null ? -1 : integer;
    }

    /**
     * Returns the shared static map itself, not a copy, so a caller iterating it sees all 60
     * entries. Any change a caller makes persists for every later lookup, and unknown types get
     * EMPTY_MAP.
     */
    public static ArrayMap<String, Integer> getEmotionMap(int EmotionType) {
        ArrayMap<String, Integer> EmojiMap = null;
        switch (EmotionType) {
            case EMOTION_CLASSIC_TYPE:
                EmojiMap = EMOTION_CLASSIC_MAP;
                break;

            default:
                EmojiMap = EMPTY_MAP;
                break;
        }
        return EmojiMap;
    }
	
}
