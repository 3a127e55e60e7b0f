/*
 * Encrypts and decrypts short text with AES under one of a fixed set of passwords, exchanging the
 * ciphertext as Base64 text. getBase64FromString encrypts through SecurityUtils.encryptAES and
 * then Base64-encodes the bytes; getStringFromBase64 runs the same two steps in reverse. Both get
 * their password from getPreferencePassword, which picks a table entry by index and appends the
 * first two characters of the telephony device id when it can read one. A value therefore decrypts
 * only with the same index and the same device-id prefix that produced it. No method throws: each
 * catches exceptions and returns an empty string, or in the password lookup the unsuffixed table
 * entry.
 */
package by.brironor.binumbers.secure;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

/**
 * Holds only static methods and no fields, so no instance is needed and no state carries over
 * between calls; every call rebuilds the password from scratch.
 */
public class ADSPasswordGenerator {

    /**
     * The two public methods take the index in different positions: here it comes before the data,
     * while getStringFromBase64 takes it after the Base64 text. Swapping two int or String
     * arguments at a call site can compile without error, so check the order.
     */
    public static String getBase64FromString(Context context, int index, String data) {
        // Starts empty so that any exception in the try block gives the caller "" rather than
        // null. An empty result therefore means either a failure or, depending on SecurityUtils,
        // possibly an empty encryption; callers cannot tell the two apart.
        String result = "";
        try {
            // The password depends on both index and device, so a value encrypted here can only be
            // read back through getStringFromBase64 with the same index on a device whose id gives
            // the same two-character prefix.
            String password = getPreferencePassword(context, index);
            // The password string goes unchanged to SecurityUtils.encryptAES, which returns raw
            // bytes; any key derivation, padding or IV handling happens there.
            byte[] encryptedData = SecurityUtils.encryptAES(password, data);
            // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
            // getStringFromBase64 decodes with the same flag, which accepts that layout. Code that
            // compares or stores the text should expect those characters.
            result = Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            // The failure is only printed; the method still returns the empty string it started
            // with, so callers that need to detect failure must test for "".
            e.printStackTrace();
        }

        // Returns either the full Base64 text or "", never null.
        return result;
    }

    /**
     * Reverses getBase64FromString. The index must match the one used for encryption, and the
     * device-id suffix must resolve the same way on this call as it did then.
     */
    public static String getStringFromBase64(Context c, String base64Data, int index) {
        // Gives "" on any exception in the try block, matching the encrypting method's contract.
        String result = "";
        try {
            // Decoding happens before the password lookup, so malformed Base64 fails here and
            // reaches the catch without touching the telephony service.
            byte[] decoded = Base64.decode(base64Data, Base64.DEFAULT);
            // The password is built exactly as in getBase64FromString. If the device id could be
            // read when encrypting but not now, or the reverse, the two passwords differ by the
            // two-character suffix.
            String password = getPreferencePassword(c, index);
            // decryptAES already returns a String, so no Base64 or charset step follows; whatever
            // it throws, for example on a wrong password, is caught below.
            result = SecurityUtils.decryptAES(password, decoded);
        } catch (Exception e) {
            // undecodable or undecryptable input yields an empty string
        }

        // Unlike the encrypting method, a failure here leaves no stack trace, so a decryption
        // failure shows up only as an empty return value.
        return result;
    }

    /**
     * Builds the password in two stages: a switch selects a fixed entry by index, then a
     * two-character device-id prefix is appended when available. Example: index 5 selects the case
     * 5 entry of 20 characters; on a device whose id is "123456789", the suffix "12" makes a
     * 22-character password. If the id cannot be read, the password is the 20-character entry
     * alone.
     */
    private static String getPreferencePassword(Context context, int index) {
        // The initial "" is always overwritten, because the switch has a default branch that
        // assigns too.
        String result = "";
        // Indexes 0 to 199 each have their own case. Any other int, negative or 200 and above,
        // falls to default, so such indexes all share one password. Changing or reordering any
        // entry makes data already encrypted under that index unreadable.
        switch (index) {
            case 0:
                // Each case assigns a constant and breaks. There is no fall-through, so each index
                // maps to exactly one entry.
                result = "4YYEU0EWEGZ0PPO2R6VQ";
                break;
            case 1:
                result = "EZ6K9FF27NVTDYI92W53";
                break;
            case 2:
                result = "Y1B4PTW1FAEQ7SE3BXWV";
                break;
            case 3:
                result = "B8KXG58MJA17S5574L1W";
                break;
            case 4:
                result = "XSJN8S3CU5KJVW55RXTQ";
                break;
            case 5:
                result = "T92U4E2K23T2DZ92Q20K";
                break;
            case 6:
                result = "9ZGNGLG0T6NMZV7CBXUM";
                break;
            case 7:
                result = "HO9O51O9APDVSB9GGFLN";
                break;
            case 8:
                result = "BXW0A52HWXMKMK5MUXQ0";
                break;
            case 9:
                result = "CMCDZXU8N9AE35EGE8OP";
                break;
            case 10:
                result = "JINQ8ZTSYSPPLTCUGPKR";
                break;
            case 11:
                result = "I33TFTE12669LNB8YUKY";
                break;
            case 12:
                result = "IHP9E5KJJB20JGO9Z200";
                break;
            case 13:
                result = "TMMZHR5S9V3MUAKVNNVI";
                break;
            case 14:
                result = "KIDSJ3VYU1U94BLJHKYS";
                break;
            case 15:
                result = "2HZOYXQSUABQZV75W96S";
                break;
            case 16:
                result = "AYL8AQQ8L4H95TKE7L60";
                break;
            case 17:
                result = "X9XQ9MGWBSQXFIPPRTVO";
                break;
            case 18:
                result = "1ABMFF9NETBDALP83Y1X";
                break;
            case 19:
                result = "OOTHMI71APRCCMNVW6WQ";
                break;
            case 20:
                result = "78SQPSYQCAN9O6FNMSLA";
                break;
            case 21:
                result = "SVP44F2IYGQCBA16DZMY";
                break;
            case 22:
                result = "Y5ZIUIY9ALA8OGPN57KP";
                break;
            case 23:
                result = "RM4FJZI9DR0EXXM6FKY0";
                break;
            case 24:
                result = "UK8YK8HL2L7XS3I7WYBN";
                break;
            case 25:
                result = "5298GQGLBJW6HNREXW9G";
                break;
            case 26:
                result = "CPC93Q74XOAXG6PMIB45";
                break;
            case 27:
                result = "1JMLYZ4NUMCWVCTA56X8";
                break;
            case 28:
                result = "9OUZDTURAH2MN2ZPULYQ";
                break;
            case 29:
                result = "VH0D99V740XWG2XXH8TA";
                break;
            case 30:
                result = "JVP144YD06DHLH08ED3V";
                break;
            case 31:
                result = "EWI5230XY9INGSR4S8NL";
                break;
            case 32:
                result = "ZKXFY5KC3EH5N4QT3CS7";
                break;
            case 33:
                result = "A9JK546IJVTVS953KGOR";
                break;
            case 34:
                result = "AI184RIMU7EV6CMG5DS4";
                break;
            case 35:
                result = "HB3GQPDWWPKSRYRB3R3B";
                break;
            case 36:
                result = "R799L0EMM5KZ3QOTKZRO";
                break;
            case 37:
                result = "GS2F6EAM3YJUZ19A0I8O";
                break;
            case 38:
                result = "AD5OAUQOTPMP4V4GX1N7";
                break;
            case 39:
                result = "WSGKE2LYDIPV5FLDYY58";
                break;
            case 40:
                result = "4GHDTPT3EQEVJG4XRRV8";
                break;
            case 41:
                result = "SD6LG1IVR0HPYEA7GKGB";
                break;
            case 42:
                result = "496B4SRKQHKYVA6C7UYO";
                break;
            case 43:
                result = "XVET4ACCKQ1Q8QPRN2ZL";
                break;
            case 44:
                result = "TDEB1DC9JBZT13YS51QX";
                break;
            case 45:
                result = "DXA05KGFQRX94Y4505IX";
                break;
            case 46:
                result = "42MZJIQ0RQJSUL2B048J";
                break;
            case 47:
                result = "BON73XUMEB6KAET71JG2";
                break;
            case 48:
                result = "66LY8496NHS3VJII9SBU";
                break;
            case 49:
                result = "TB6SS0U3EQJTJON68RQ0";
                break;
            case 50:
                result = "QXFVILUC31OK73J1XEBG";
                break;
            case 51:
                result = "9X1F4QNOWPU399EERNMC";
                break;
            case 52:
                result = "YR82L82H38LJFXED512W";
                break;
            case 53:
                result = "MDO0XVHHKOIAJWVYW522";
                break;
            case 54:
                result = "04RMLZXG8R4XM3ZTE8NC";
                break;
            case 55:
                result = "QSZAS0J7KBXMQE162LMC";
                break;
            case 56:
                result = "6E73XTDYY1SU2WUVGLPJ";
                break;
            case 57:
                result = "OEUSKN2SOD4ASGJMMS0K";
                break;
            case 58:
                result = "6RGO8YXD27BOHY861NME";
                break;
            case 59:
                result = "M5780387PS2NJ9AFRESA";
                break;
            case 60:
                result = "B6BLHME24S4Z2Z81FLP3";
                break;
            case 61:
                result = "2ITNUX2IC8GK7AV33TJD";
                break;
            case 62:
                result = "YS9SFEGR517G49H1QXY4";
                break;
            case 63:
                result = "7VEEIVSD6X322NTUXPR0";
                break;
            case 64:
                result = "EJYIO22HKCSWHWEK4JLS";
                break;
            case 65:
                result = "UKHS0HQCS2HJUKYHR3KL";
                break;
            case 66:
                result = "BRIW6L1EF6U4E8BETECS";
                break;
            case 67:
                result = "IZXVS2BPL1UTUS3APT8Z";
                break;
            case 68:
                result = "F4SHFAJEFNAGUMV6BBJ6";
                break;
            case 69:
                result = "YDZEOFYXQN90JWYZJFWY";
                break;
            case 70:
                result = "QYU5LR689ROOR3FVZ7AC";
                break;
            case 71:
                result = "3D373K0ALXQ0QZOT8XER";
                break;
            case 72:
                result = "710B3TR91FTQHQNLMKFH";
                break;
            case 73:
                result = "0XSKAP44M5GF1QEUAU6I";
                break;
            case 74:
                result = "QS8RUBEPC721RALSUH6K";
                break;
            case 75:
                result = "TR1T2B2UH2579A9WOWDU";
                break;
            case 76:
                result = "NMHQ0E31JKIHJ4JSDH4F";
                break;
            case 77:
                result = "2L6OQ056TIFZHLCO3G65";
                break;
            case 78:
                result = "S50PAF4C0CHJORQXWZ1X";
                break;
            case 79:
                result = "WPVNRSAQZG0AVJE0KW7S";
                break;
            case 80:
                result = "BYPU8WGO18L44CO3ODM5";
                break;
            case 81:
                result = "6EMNQHK7TFUCQGHMEJTH";
                break;
            case 82:
                result = "5TNOVSMZ1SIH67VF7OG5";
                break;
            case 83:
                result = "65IHQJH3GJVGAQ4BCL96";
                break;
            case 84:
                result = "ZVW9OYHYL87IM1QU50HF";
                break;
            case 85:
                result = "RQNTVFU5UIH1S028I4Z3";
                break;
            case 86:
                result = "P094OS96QROCIDLNCYKF";
                break;
            case 87:
                result = "1E6D2QO08Q7I3HWCS1MD";
                break;
            case 88:
                result = "SWT77CEEJ3D4BE10WUVY";
                break;
            case 89:
                result = "NJHGHRL1JONUICGYS2MI";
                break;
            case 90:
                result = "TJ8BTB8NHEVELOYWL0CO";
                break;
            case 91:
                result = "K5X0PW7X5JZ8ESUNQAAL";
                break;
            case 92:
                result = "5AX6CZF8ZL6DUVDZVUE4";
                break;
            case 93:
                result = "F90OLYQ15FLVT57YV69Q";
                break;
            case 94:
                result = "T1YUKZCWP43J4K0W2WWW";
                break;
            case 95:
                result = "ZTK3YINOBE9OCPSU6DAJ";
                break;
            case 96:
                result = "5SPG8L9A9OGW2EEIWC7J";
                break;
            case 97:
                result = "KMV6ODWSSHUVPBUAINON";
                break;
            case 98:
                result = "SPQHG0GNI4N8XCJCVQ3S";
                break;
            case 99:
                result = "MTRX10CEY5Q1X0S8YB7F";
                break;
            case 100:
                result = "DEU7279GQTZVZ6NSN34L";
                break;
            case 101:
                result = "K2XIJN9H96ZBSRXRG3QL";
                break;
            case 102:
                result = "A0GGU1Y0W6PPCG7AWZNM";
                break;
            case 103:
                result = "7PU8XULBV8O11LLXBONV";
                break;
            case 104:
                result = "IC3721M8MT3FJ1TDSPEM";
                break;
            case 105:
                result = "0JVT28O2NRZNV3YCBB2W";
                break;
            case 106:
                result = "YMJZJXRFC3M7FOYSOK53";
                break;
            case 107:
                result = "5R4KKW0GMETSHCAJOS5X";
                break;
            case 108:
                result = "Y5EV5DEC2EN8LEN5AKGK";
                break;
            case 109:
                result = "9GN8VRNJT2WOSPPZYCT6";
                break;
            case 110:
                result = "UEU639EYDPYHG146TKL3";
                break;
            case 111:
                result = "O166E6U5OQG60TPMWL19";
                break;
            case 112:
                result = "0FOCPH4ILQFN89AZVXAL";
                break;
            case 113:
                result = "KIET7EHDFIHO2WGCBVE7";
                break;
            case 114:
                result = "AAWCFVS65SQO76AZ0ZLG";
                break;
            case 115:
                result = "51UO4JUS87JDE2KQI4PK";
                break;
            case 116:
                result = "LLMGF3R0XDCDLMMH6B51";
                break;
            case 117:
                result = "EKPRBRNLQMSJ92IQUVRL";
                break;
            case 118:
                result = "6CTMFOLWGOZSKBX0Z0VN";
                break;
            case 119:
                result = "X97BFWISZEIITF8HPDPW";
                break;
            case 120:
                result = "90IVY4NMECJ1VEEIXORV";
                break;
            case 121:
                result = "XA29SU3RJ4LPSRF9QWK6";
                break;
            case 122:
                result = "96A886X21A3R65F9ECFD";
                break;
            case 123:
                result = "QZLX8A6BQGG77QJMCEIJ";
                break;
            case 124:
                result = "COOX05I8ZFOZE00YWVL2";
                break;
            case 125:
                result = "M3L6FA6GCU02W9W6IML8";
                break;
            case 126:
                result = "HL97EHOJBEKFZ8I3SZW1";
                break;
            case 127:
                result = "DHWIITGTGMQSBJNEGWY5";
                break;
            case 128:
                result = "08GRVESECFSZXKKNEB8I";
                break;
            case 129:
                result = "V35GBHMC4O09FLXDY7DZ";
                break;
            case 130:
                result = "VOGN62TJAYWXGGSL3445";
                break;
            case 131:
                result = "IR7LJL9Q3ATX9UTIVLZI";
                break;
            case 132:
                result = "37L4IHHSDLPB5107Q8BL";
                break;
            case 133:
                result = "396KU3ZP4WIUVA3IBTL2";
                break;
            case 134:
                result = "XHQ751RHFUBB43NFPDVL";
                break;
            case 135:
                result = "P5F5FTXU14R89GJFCVWH";
                break;
            case 136:
                result = "ZIJ1SMQHS37YBGCARVE6";
                break;
            case 137:
                result = "KIIEJLSTYDUDWS9HRZJQ";
                break;
            case 138:
                result = "HGIC3NPM4WW05MQVJ18M";
                break;
            case 139:
                result = "HXGNX1FVPJBCJ1GLECD1";
                break;
            case 140:
                result = "I12GXR577RUZ7NCOOYU0";
                break;
            case 141:
                result = "VO8STN4IVZ6YAYWQ0R7S";
                break;
            case 142:
                result = "IRF0NOCK3JHLPP75SGE3";
                break;
            case 143:
                result = "IOJ9L8S0ZHRABXQ5UE23";
                break;
            case 144:
                result = "OCM7JZE6GWZRV1U2173D";
                break;
            case 145:
                result = "T4OFW3KR3JLQ9CHYUMZU";
                break;
            case 146:
                result = "GWH2C36HCVFMOQ5SYJIA";
                break;
            case 147:
                result = "UBPD52K9FG5WXK4CLO9R";
                break;
            case 148:
                result = "HVKJYMVNH9XLEQ63FA9L";
                break;
            case 149:
                result = "WC1RM1UY7X5RYGNEDC0Q";
                break;
            case 150:
                result = "FYKSVM4F2XQG387LU8BH";
                break;
            case 151:
                result = "07J4KFPE92OF91WJ6EXQ";
                break;
            case 152:
                result = "IB3DZCVBMQVLZTCD3LLW";
                break;
            case 153:
                result = "9ITUXZZD4JB1Q56NDF42";
                break;
            case 154:
                result = "5PZD298Z9DA2WMT9V3SG";
                break;
            case 155:
                result = "2WBF0HHAXVV4R7BOMDM3";
                break;
            case 156:
                result = "Y6APR05U8SKR8J8WVRYQ";
                break;
            case 157:
                result = "WE2PE5888DF602DFU7TH";
                break;
            case 158:
                result = "WYT17V0CFJSDPCQOGZQZ";
                break;
            case 159:
                result = "L5IOR1FC6CY9Y0N9XBM5";
                break;
            case 160:
                result = "XE1VUVGEKNZJEIQT1I8F";
                break;
            case 161:
                result = "5FID5J2DXF9YHLE7X8BF";
                break;
            case 162:
                result = "EOBNJ5UFJWK4QO5JYQ0F";
                break;
            case 163:
                result = "MESD90LEDTFFTBS3ZXN5";
                break;
            case 164:
                result = "7AOUGYODBUNWDFG9R2L6";
                break;
            case 165:
                result = "RRB4URO80FHE0VJOUXF4";
                break;
            case 166:
                result = "70UXPUGFVJI3TND7745Z";
                break;
            case 167:
                result = "SQJL3OOPX63WWKFAJGMF";
                break;
            case 168:
                result = "YH90IO84J9HWYJ6WBUYH";
                break;
            case 169:
                result = "RC3SHWBN3CATYR6JW5O1";
                break;
            case 170:
                result = "JZBS35515JQ318YP9574";
                break;
            case 171:
                result = "9J08YPBFC9GV23W9D7EI";
                break;
            case 172:
                result = "6HI5EVG52UHN6Q11KWK6";
                break;
            case 173:
                result = "3BC78CKTK7WMJ3M0BF70";
                break;
            case 174:
                result = "I18YMM7Z8CIEQC8FXB7N";
                break;
            case 175:
                result = "0FBJJ07626X4VSSZ4QDZ";
                break;
            case 176:
                result = "UG5V9X2IYXOCNZ0CF4EU";
                break;
            case 177:
                result = "3UEXFUO2RZ7OTHPUPYJ9";
                break;
            case 178:
                result = "B25Z6KT268WJ6ZB6CX2Q";
                break;
            case 179:
                result = "XAW4XJU5571UEOHHS416";
                break;
            case 180:
                result = "VW98C0H2CE7QP8MXFLUT";
                break;
            case 181:
                result = "WN3RAOZOQBMD9XLVXHUX";
                break;
            case 182:
                result = "WNMKTJDNH47O6PW1PWQP";
                break;
            case 183:
                result = "EBQHID1WOLYW0HPZPZ65";
                break;
            case 184:
                result = "PXQ12ODTAJ1M9QB2LO6X";
                break;
            case 185:
                result = "27OEDYV9F5R9TM4EBQ83";
                break;
            case 186:
                result = "POWDPO8MIC63DHS5J0I1";
                break;
            case 187:
                result = "0PRW74MB4RE5O02UMKYR";
                break;
            case 188:
                result = "74QTGF29AMNDY9SEOF6Q";
                break;
            case 189:
                result = "Q9Y4M6B010FSH8EW9QLS";
                break;
            case 190:
                result = "8HO5P4L9BF45XUT8CCGC";
                break;
            case 191:
                result = "J9GQ6CTPF3ZTFQUUM386";
                break;
            case 192:
                result = "5UAE9SSYTMUCJ3VZHSRD";
                break;
            case 193:
                result = "45M8078BCTJRNOIQ1SUR";
                break;
            case 194:
                result = "IZJB2K3MGJM2XE5VT02Y";
                break;
            case 195:
                result = "0GV166ZKJ1F09PY2M0Y5";
                break;
            case 196:
                result = "2TM7UX2VR9VX2SGJ15JF";
                break;
            case 197:
                result = "8FGGEI74PFOEGJEZNJSW";
                break;
            case 198:
                result = "S2MFQO8MP5MHXIFSU42G";
                break;
            case 199:
                result = "CX7PEFV8TRKA72T381Z7";
                break;
            // Reached for every index outside 0 to 199, so an out-of-range index still encrypts
            // and decrypts consistently rather than failing.
            default:
                // The fallback entry is used as is, with the same device suffix step applied
                // afterwards as for the numbered cases.
                result = "23ZQF6P4H9AREEFKPXA0";
                break;
        }
        // bind the password to the device by appending the first two characters of its id
        try {
            // A null context, or a null result from getSystemService, throws a
            // NullPointerException on the following lines. The catch below absorbs it and leaves
            // the table entry without a suffix.
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId is read fresh on every call. A SecurityException, for example when the
            // permission it requires is missing, lands in the catch. The password then lacks the
            // suffix for that call only.
            String uid = tManager.getDeviceId();
            // Needs more than two characters, so an id of exactly two characters adds nothing even
            // though substring(0, 2) would work. An empty or null id likewise leaves the password
            // unchanged.
            if (uid != null && uid.length() > 2) {
                // Only the first two characters are used. Devices whose ids share that prefix
                // produce the same password for a given index.
                String one = uid.substring(0, 2);
                // The suffix is appended after the table entry, never placed before it, so the
                // table part always forms the start of the password.
                result += one;
            }
        } catch (Exception e) {
            // Any failure in the device lookup is printed and ignored; the method still returns
            // the table entry, so encryption proceeds with the shorter password.
            e.printStackTrace();
        }

        // Never null and never empty: every switch branch assigns a non-empty constant, and the
        // suffix step can only add characters.
        return result;
    }
}
