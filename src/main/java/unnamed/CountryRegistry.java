/*
 * Builds one fixed table of phone-country records when the class is first initialized. Each entry
 * passes an id, an English name, two further name strings, a country-code string, a dialling code,
 * a mask of '#' marks and literal digits, a minimum and maximum length and a list of leading-digit
 * prefixes to the Country constructor, which hands them on unchanged to CountryPhoneCode. The
 * static block appends entries to a local ArrayList in source order and only then publishes them
 * through the final field countries, so list order is exactly the order of the add calls below,
 * not id order and not code order. Several entries share a code (7, and 1 for many entries), and
 * only their prefixes set them apart. In every entry the mask's digit positions, literal digits
 * included, add up to maxLength, and minLength never exceeds maxLength.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Declared abstract and given only a static field, a static block and a nested class, so it cannot
 * be instantiated directly; callers use the shared list through the static field countries.
 */
public abstract class CountryRegistry {

    /**
     * The phone-country record that the entries below build, under the name this table gives it:
     * the country picker, CountryResolver and the phone input read it as CountryPhoneCode.
     */
    public static final class Country extends CountryPhoneCode {
        /**
         * Takes the ten values in exactly the order the superclass constructor expects and adds no
         * fields and no checks of its own, so any validation of masks, lengths or prefixes can
         * only happen in CountryPhoneCode.
         */
        public Country(int id, String countryNameEN, String countryNameRU, String countryNameLocal,
                String countryIsoCode, String code, String mask, int minLength, int maxLength,
                List<String> prefixes) {
            // The six String parameters and the two length ints would still compile if swapped
            // among themselves, so a reordering here would silently move names, codes or masks
            // into the wrong fields rather than fail the build.
            super(id, countryNameEN, countryNameRU, countryNameLocal, countryIsoCode, code, mask,
                    minLength, maxLength, prefixes);
        }
    }

    // Known countries with their dialling codes, phone masks and number prefixes.
    public static final List<Country> countries;

    static {
        // Entries collect here in add order, and the list stays local so the public field is
        // assigned only once the whole table is built.
        var entries = new ArrayList<Country>();

        // Id 0 heads the list. Its code 7 is shared with the Kazakhstan and Abkhazia entries, so
        // only the prefixes set these three apart: this one has six, 7000 being four digits and
        // the rest two. The mask holds the literal 7 plus ten # marks, 11 positions in all, equal
        // to both min and max 11, and the three name fields hold the same escaped string.
        entries.add(new Country(
                0,
                "\u0420\u043e\u0441\u0441\u0438\u044f",
                "\u0420\u043e\u0441\u0441\u0438\u044f",
                "\u0420\u043e\u0441\u0441\u0438\u044f",
                "ru",
                "7",
                "7 (###) ###-##-##",
                11,
                11,
                CollectionsKt.listOf(
                        "7000",
                        "78",
                        "79",
                        "73",
                        "74",
                        "75")));

        // Same code 7 and fixed 11-digit length as the first entry, 1+3+3+2+2 = 11 positions. Its
        // prefixes 77 and 76 overlap none of the first entry's 78, 79, 73, 74, 75 or 7000, so a
        // number starting 77 matches a prefix only here; the mask also drops the space after the
        // leading 7.
        entries.add(new Country(
                192,
                "Kazakhstan",
                "\u041a\u0430\u0437\u0430\u0445\u0441\u0442\u0430\u043d",
                "\u041a\u0430\u0437\u0430\u0445\u0441\u0442\u0430\u043d",
                "kz",
                "7",
                "7(###) ### ## ##",
                11,
                11,
                CollectionsKt.listOf(
                        "77",
                        "76")));

        // The mask holds 3+2+3+2+2 = 12 digit positions, equal to min and max 12, and the single
        // prefix is the same three digits as the code.
        entries.add(new Country(
                109,
                "Belarus",
                "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c",
                "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u044c",
                "by",
                "375",
                "375 (##) ### ## ##",
                12,
                12,
                CollectionsKt.listOf("375")));

        // The mask gives 3+2+3+4 = 12 positions with no space between the code and the
        // parenthesised group; min and max are both 12 and the prefix repeats the code.
        entries.add(new Country(
                243,
                "Uzbekistan",
                "\u0423\u0437\u0431\u0435\u043a\u0438\u0441\u0442\u0430\u043d",
                "\u0423\u0437\u0431\u0435\u043a\u0438\u0441\u0442\u0430\u043d",
                "uz",
                "998",
                "998(##) ### ####",
                12,
                12,
                CollectionsKt.listOf("998")));

        // A length range rather than a fixed length: 10 to 12 digits, while the mask's 2+2+3+5 =
        // 12 positions match the upper bound 12, not the lower bound 10.
        entries.add(new Country(
                167,
                "Thailand",
                "\u0422\u0430\u0438\u043b\u0430\u043d\u0434",
                "\u0422\u0430\u0438\u043b\u0430\u043d\u0434",
                "th",
                "66",
                "66 ## ### #####",
                10,
                12,
                CollectionsKt.listOf("66")));

        // The code followed by three groups of three gives 3+9 = 12 positions, equal to the fixed
        // length 12; the prefix is the code.
        entries.add(new Country(
                237,
                "Tajikistan",
                "\u0422\u0430\u0434\u0436\u0438\u043a\u0438\u0441\u0442\u0430\u043d",
                "\u0422\u0430\u0434\u0436\u0438\u043a\u0438\u0441\u0442\u0430\u043d",
                "tj",
                "992",
                "992 ### ### ###",
                12,
                12,
                CollectionsKt.listOf("992")));

        // Same layout and same fixed 12-digit length as the entry above, 3+3+3+3 = 12; only the
        // code, prefix, names and id differ.
        entries.add(new Country(
                242,
                "Kyrgyzstan",
                "\u041a\u0438\u0440\u0433\u0438\u0437\u0438\u044f",
                "\u041a\u0438\u0440\u0433\u0438\u0437\u0438\u044f",
                "kg",
                "996",
                "996 ### ### ###",
                12,
                12,
                CollectionsKt.listOf("996")));

        // Code and prefix 90 with 2+3+3+4 = 12 positions, fixed length 12. The Northern Cyprus
        // entry's code and prefix 90392 begins with these two digits, so a number starting 90392
        // matches a prefix in both entries.
        entries.add(new Country(
                214,
                "Turkey",
                "\u0422\u0443\u0440\u0446\u0438\u044f",
                "\u0422\u0443\u0440\u0446\u0438\u044f",
                "tr",
                "90",
                "90 ### ### ####",
                12,
                12,
                CollectionsKt.listOf("90")));

        // A wide range, 9 to 13 digits, and the mask's 3+2+2+2+4 = 13 positions equal the maximum
        // 13; the prefix repeats the code.
        entries.add(new Country(
                45,
                "Nigeria",
                "\u041d\u0438\u0433\u0435\u0440\u0438\u044f",
                "\u041d\u0438\u0433\u0435\u0440\u0438\u044f",
                "ng",
                "234",
                "234(##) ## ## ####",
                9,
                13,
                CollectionsKt.listOf("234")));

        // The mask gives 3+2+3+4 = 12 positions, and min and max are both 12; the prefix is the
        // code itself.
        entries.add(new Country(
                55,
                "Angola",
                "\u0410\u043d\u0433\u043e\u043b\u0430",
                "\u0410\u043d\u0433\u043e\u043b\u0430",
                "ao",
                "244",
                "244 ## ### ####",
                12,
                12,
                CollectionsKt.listOf("244")));

        // The same 3+2+3+4 = 12 grouping as the 244 entry above, fixed at 12 digits, with the code
        // as its only prefix.
        entries.add(new Country(
                239,
                "Azerbaijan",
                "\u0410\u0437\u0435\u0440\u0431\u0430\u0439\u0434\u0436\u0430\u043d",
                "\u0410\u0437\u0435\u0440\u0431\u0430\u0439\u0434\u0436\u0430\u043d",
                "az",
                "994",
                "994 ## ### ####",
                12,
                12,
                CollectionsKt.listOf("994")));

        // The mask puts two digits in parentheses: 3+2+2+4 = 11 positions, equal to min and max
        // 11.
        entries.add(new Country(
                98,
                "Cyprus",
                "\u041a\u0438\u043f\u0440",
                "\u041a\u0438\u043f\u0440",
                "cy",
                "357",
                "357(##) ## ####",
                11,
                11,
                CollectionsKt.listOf("357")));

        // Fixed 11 digits from 3+2+3+3. Both prefixes of the Nagorno-Karabakh entry, 37497 and
        // 37447, begin with this entry's prefix 374, so such numbers match a prefix here as well.
        entries.add(new Country(
                106,
                "Armenia",
                "\u0410\u0440\u043c\u0435\u043d\u0438\u044f",
                "\u0410\u0440\u043c\u0435\u043d\u0438\u044f",
                "am",
                "374",
                "374 ## ### ###",
                11,
                11,
                CollectionsKt.listOf("374")));

        // Id 511. Code and prefix are the single digit 1, which is also the first digit of every
        // prefix in the Canada entry and of each other entry with code 1, so a number such as 1242
        // followed by seven digits matches both this prefix and the longer 1242 further down. The
        // mask gives 1+3+3+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                511,
                "USA",
                "\u0421\u0428\u0410",
                "\u0421\u0428\u0410",
                "us",
                "1",
                "1 ### ### ####",
                11,
                11,
                CollectionsKt.listOf("1")));

        // Shares code 1, the mask and the fixed 11-digit length with the entry above, so only
        // these 35 four-digit prefixes, each a 1 followed by three digits and listed unsorted,
        // separate it from that entry; every one of them also begins with the prefix 1 above.
        entries.add(new Country(
                510,
                "Canada",
                "\u041a\u0430\u043d\u0430\u0434\u0430",
                "\u041a\u0430\u043d\u0430\u0434\u0430",
                "ca",
                "1",
                "1 ### ### ####",
                11,
                11,
                CollectionsKt.listOf(
                        "1780",
                        "1581",
                        "1778",
                        "1613",
                        "1437",
                        "1514",
                        "1579",
                        "1236",
                        "1873",
                        "1431",
                        "1819",
                        "1519",
                        "1639",
                        "1418",
                        "1416",
                        "1438",
                        "1450",
                        "1403",
                        "1249",
                        "1204",
                        "1226",
                        "1587",
                        "1289",
                        "1365",
                        "1343",
                        "1709",
                        "1807",
                        "1905",
                        "1705",
                        "1506",
                        "1902",
                        "1604",
                        "1867",
                        "1647",
                        "1306")));

        // The mask gives 3+2+3+2+2 = 12 positions, fixed length 12. The Abkhazia entry's prefix
        // 99544 starts with this code, so a number beginning 99544 matches a prefix in both
        // entries.
        entries.add(new Country(
                240,
                "Georgia",
                "\u0413\u0440\u0443\u0437\u0438\u044f",
                "\u0413\u0440\u0443\u0437\u0438\u044f",
                "ge",
                "995",
                "995 ## ### ## ##",
                12,
                12,
                CollectionsKt.listOf("995")));

        // The mask gives 3+2+3+3 = 11 positions, equal to min and max 11; the prefix is the code.
        entries.add(new Country(
                238,
                "Turkmenistan",
                "\u0422\u0443\u0440\u043a\u043c\u0435\u043d\u0438\u0441\u0442\u0430\u043d",
                "\u0422\u0443\u0440\u043a\u043c\u0435\u043d\u0438\u0441\u0442\u0430\u043d",
                "tm",
                "993",
                "993 ## ### ###",
                11,
                11,
                CollectionsKt.listOf("993")));

        // A two-digit code followed by 2+4+4 positions, 12 in all, equal to the fixed length 12.
        entries.add(new Country(
                236,
                "Iran",
                "\u0418\u0440\u0430\u043d",
                "\u0418\u0440\u0430\u043d",
                "ir",
                "98",
                "98 ## #### ####",
                12,
                12,
                CollectionsKt.listOf("98")));

        // Range 11 to 13 digits; the mask's 3+1+3+6 = 13 positions equal the maximum, and the
        // prefix repeats the code.
        entries.add(new Country(
                235,
                "Nepal",
                "\u041d\u0435\u043f\u0430\u043b",
                "\u041d\u0435\u043f\u0430\u043b",
                "np",
                "977",
                "977 # ### ######",
                11,
                13,
                CollectionsKt.listOf("977")));

        // Range 11 to 12 digits; the mask's 3+2+3+4 = 12 positions match the upper bound.
        entries.add(new Country(
                234,
                "Mongolia",
                "\u041c\u043e\u043d\u0433\u043e\u043b\u0438\u044f",
                "\u041c\u043e\u043d\u0433\u043e\u043b\u0438\u044f",
                "mn",
                "976",
                "976 ## ### ####",
                11,
                12,
                CollectionsKt.listOf("976")));

        // Range 10 to 11 digits; the mask gives 3+1+3+4 = 11 positions, the maximum.
        entries.add(new Country(
                233,
                "Bhutan",
                "\u0411\u0443\u0442\u0430\u043d",
                "\u0411\u0443\u0442\u0430\u043d",
                "bt",
                "975",
                "975 # ### ####",
                10,
                11,
                CollectionsKt.listOf("975")));

        // Fixed 11 digits from the mask's 3+2+3+3 positions; the prefix is the code.
        entries.add(new Country(
                232,
                "Qatar",
                "\u041a\u0430\u0442\u0430\u0440",
                "\u041a\u0430\u0442\u0430\u0440",
                "qa",
                "974",
                "974 ## ### ###",
                11,
                11,
                CollectionsKt.listOf("974")));

        // The mask gives 3+4+4 = 11 positions, equal to min and max 11.
        entries.add(new Country(
                231,
                "Bahrain",
                "\u0411\u0430\u0445\u0440\u0435\u0439\u043d",
                "\u0411\u0430\u0445\u0440\u0435\u0439\u043d",
                "bh",
                "973",
                "973 #### ####",
                11,
                11,
                CollectionsKt.listOf("973")));

        // Range 11 to 12 digits; the mask's 3+1+3+5 = 12 positions match the maximum.
        entries.add(new Country(
                230,
                "Israel",
                "\u0418\u0437\u0440\u0430\u0438\u043b\u044c",
                "\u0418\u0437\u0440\u0430\u0438\u043b\u044c",
                "il",
                "972",
                "972 # ### #####",
                11,
                12,
                CollectionsKt.listOf("972")));

        // Same 3+1+3+5 = 12 layout and 11 to 12 range as the entry above; only code, prefix, names
        // and id change.
        entries.add(new Country(
                229,
                "United Arab Emirates",
                "\u041e\u0431\u044a\u0435\u0434\u0438\u043d\u0435\u043d\u043d\u044b\u0435 \u0410\u0440\u0430\u0431\u0441\u043a\u0438\u0435 \u042d\u043c\u0438\u0440\u0430\u0442\u044b",
                "\u041e\u0431\u044a\u0435\u0434\u0438\u043d\u0435\u043d\u043d\u044b\u0435 \u0410\u0440\u0430\u0431\u0441\u043a\u0438\u0435 \u042d\u043c\u0438\u0440\u0430\u0442\u044b",
                "ae",
                "971",
                "971 # ### #####",
                11,
                12,
                CollectionsKt.listOf("971")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11, with the code as prefix.
        entries.add(new Country(
                228,
                "Oman",
                "\u041e\u043c\u0430\u043d",
                "\u041e\u043c\u0430\u043d",
                "om",
                "968",
                "968 #### ####",
                11,
                11,
                CollectionsKt.listOf("968")));

        // The lower bound 10 sits two below the mask's 3+1+3+5 = 12 positions, which equal the
        // maximum.
        entries.add(new Country(
                227,
                "Yemen",
                "\u0419\u0435\u043c\u0435\u043d",
                "\u0419\u0435\u043c\u0435\u043d",
                "ye",
                "967",
                "967 # ### #####",
                10,
                12,
                CollectionsKt.listOf("967")));

        // Range 11 to 12 digits, and the mask's 3+2+3+4 = 12 positions match the maximum.
        entries.add(new Country(
                226,
                "Saudi Arabia",
                "\u0421\u0430\u0443\u0434\u043e\u0432\u0441\u043a\u0430\u044f \u0410\u0440\u0430\u0432\u0438\u044f",
                "\u0421\u0430\u0443\u0434\u043e\u0432\u0441\u043a\u0430\u044f \u0410\u0440\u0430\u0432\u0438\u044f",
                "sa",
                "966",
                "966 ## ### ####",
                11,
                12,
                CollectionsKt.listOf("966")));

        // The same 3+4+4 = 11 grouping as the 968 entry, fixed at 11 digits.
        entries.add(new Country(
                225,
                "Kuwait",
                "\u041a\u0443\u0432\u0435\u0439\u0442",
                "\u041a\u0443\u0432\u0435\u0439\u0442",
                "kw",
                "965",
                "965 #### ####",
                11,
                11,
                CollectionsKt.listOf("965")));

        // Range 11 to 13 digits; the mask holds 3+1+3+6 = 13 positions, the maximum.
        entries.add(new Country(
                224,
                "Iraq",
                "\u0418\u0440\u0430\u043a",
                "\u0418\u0440\u0430\u043a",
                "iq",
                "964",
                "964 # ### ######",
                11,
                13,
                CollectionsKt.listOf("964")));

        // The mask gives 3+2+3+4 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                223,
                "Syria",
                "\u0421\u0438\u0440\u0438\u044f",
                "\u0421\u0438\u0440\u0438\u044f",
                "sy",
                "963",
                "963 ## ### ####",
                11,
                12,
                CollectionsKt.listOf("963")));

        // The mask gives 3+1+3+5 = 12 positions; the range is 11 to 12 and the prefix is the code.
        entries.add(new Country(
                222,
                "Jordan",
                "\u0418\u043e\u0440\u0434\u0430\u043d\u0438\u044f",
                "\u0418\u043e\u0440\u0434\u0430\u043d\u0438\u044f",
                "jo",
                "962",
                "962 # ### #####",
                11,
                12,
                CollectionsKt.listOf("962")));

        // The mask gives 3+1+3+4 = 11 positions; the range is 10 to 11.
        entries.add(new Country(
                221,
                "Lebanon",
                "\u041b\u0438\u0432\u0430\u043d",
                "\u041b\u0438\u0432\u0430\u043d",
                "lb",
                "961",
                "961 # ### ####",
                10,
                11,
                CollectionsKt.listOf("961")));

        // Id 477 and a five-digit code 90392, the longest code in the table. The mask holds
        // 5+4+2+4 = 15 positions, equal to the maximum, and the range 11 to 15 is wide. Its prefix
        // begins with the Turkey entry's 90, so such numbers match a prefix in both entries.
        entries.add(new Country(
                477,
                "Turkish Republic of Northern Cyprus",
                "\u0422\u0443\u0440\u0435\u0446\u043a\u0430\u044f \u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430 \u0421\u0435\u0432\u0435\u0440\u043d\u043e\u0433\u043e \u041a\u0438\u043f\u0440\u0430",
                "\u0422\u0443\u0440\u0435\u0446\u043a\u0430\u044f \u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430 \u0421\u0435\u0432\u0435\u0440\u043d\u043e\u0433\u043e \u041a\u0438\u043f\u0440\u0430",
                "cp",
                "90392",
                "90392 #### ## ####",
                11,
                15,
                CollectionsKt.listOf("90392")));

        // The mask gives 3+3+4 = 10 positions, equal to the fixed length 10.
        entries.add(new Country(
                220,
                "Maldives",
                "\u041c\u0430\u043b\u044c\u0434\u0438\u0432\u044b",
                "\u041c\u0430\u043b\u044c\u0434\u0438\u0432\u044b",
                "mv",
                "960",
                "960 ### ####",
                10,
                10,
                CollectionsKt.listOf("960")));

        // Short numbers: range 8 to 10 digits, and the mask's 2+2+2+2+2 = 10 positions equal the
        // maximum.
        entries.add(new Country(
                219,
                "Burma",
                "\u0411\u0438\u0440\u043c\u0430",
                "\u0411\u0438\u0440\u043c\u0430",
                "mm",
                "95",
                "95 ## ## ## ##",
                8,
                10,
                CollectionsKt.listOf("95")));

        // The mask gives 2+2+3+4 = 11 positions, fixed length 11, with the two-digit code as
        // prefix.
        entries.add(new Country(
                218,
                "Sri Lanka",
                "\u0428\u0440\u0438 \u041b\u0430\u043d\u043a\u0430",
                "\u0428\u0440\u0438 \u041b\u0430\u043d\u043a\u0430",
                "lk",
                "94",
                "94 ## ### ####",
                11,
                11,
                CollectionsKt.listOf("94")));

        // The same 11-position grouping as the entry above, with code and prefix 93.
        entries.add(new Country(
                217,
                "Afghanistan",
                "\u0410\u0444\u0433\u0430\u043d\u0438\u0441\u0442\u0430\u043d",
                "\u0410\u0444\u0433\u0430\u043d\u0438\u0441\u0442\u0430\u043d",
                "af",
                "93",
                "93 ## ### ####",
                11,
                11,
                CollectionsKt.listOf("93")));

        // The mask gives 2+2+4+4 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                216,
                "Pakistan",
                "\u041f\u0430\u043a\u0438\u0441\u0442\u0430\u043d",
                "\u041f\u0430\u043a\u0438\u0441\u0442\u0430\u043d",
                "pk",
                "92",
                "92 ## #### ####",
                11,
                12,
                CollectionsKt.listOf("92")));

        // The same 2+2+4+4 = 12 layout as the entry above, but with min and max both 12.
        entries.add(new Country(
                215,
                "India",
                "\u0418\u043d\u0434\u0438\u044f",
                "\u0418\u043d\u0434\u0438\u044f",
                "in",
                "91",
                "91 ## #### ####",
                12,
                12,
                CollectionsKt.listOf("91")));

        // The mask gives 3+1+4+4 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                213,
                "Taiwan",
                "\u0422\u0430\u0439\u0432\u0430\u043d\u044c",
                "\u0422\u0430\u0439\u0432\u0430\u043d\u044c",
                "tw",
                "886",
                "886 # #### ####",
                11,
                12,
                CollectionsKt.listOf("886")));

        // Range 10 to 13 digits; the mask's 3+1+3+6 = 13 positions equal the maximum.
        entries.add(new Country(
                209,
                "Bangladesh",
                "\u0411\u0430\u043d\u0433\u043b\u0430\u0434\u0435\u0448",
                "\u0411\u0430\u043d\u0433\u043b\u0430\u0434\u0435\u0448",
                "bd",
                "880",
                "880 # ### ######",
                10,
                13,
                CollectionsKt.listOf("880")));

        // Range 10 to 14 digits; the mask's 2+2+4+6 = 14 positions equal the maximum.
        entries.add(new Country(
                207,
                "China",
                "\u041a\u0438\u0442\u0430\u0439",
                "\u041a\u0438\u0442\u0430\u0439",
                "cn",
                "86",
                "86 ## #### ######",
                10,
                14,
                CollectionsKt.listOf("86")));

        // The mask gives 3+2+3+5 = 13 positions; the range is 11 to 13.
        entries.add(new Country(
                206,
                "Laos",
                "\u041b\u0430\u043e\u0441",
                "\u041b\u0430\u043e\u0441",
                "la",
                "856",
                "856 ## ### #####",
                11,
                13,
                CollectionsKt.listOf("856")));

        // The mask gives 3+2+3+4 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                205,
                "Cambodia",
                "\u041a\u0430\u043c\u0431\u043e\u0434\u0436\u0430",
                "\u041a\u0430\u043c\u0431\u043e\u0434\u0436\u0430",
                "kh",
                "855",
                "855 ## ### ####",
                11,
                12,
                CollectionsKt.listOf("855")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                204,
                "Macau",
                "\u041c\u0430\u043a\u0430\u043e",
                "\u041c\u0430\u043a\u0430\u043e",
                "mo",
                "853",
                "853 #### ####",
                11,
                11,
                CollectionsKt.listOf("853")));

        // The same fixed 11-position layout as the 853 entry above, with code and prefix 852.
        entries.add(new Country(
                203,
                "Hong Kong",
                "\u0413\u043e\u043d\u043a\u043e\u043d\u0433",
                "\u0413\u043e\u043d\u043a\u043e\u043d\u0433",
                "hk",
                "852",
                "852 #### ####",
                11,
                11,
                CollectionsKt.listOf("852")));

        // The mask gives 3+1+3+5 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                202,
                "North Korea",
                "\u0421\u0435\u0432\u0435\u0440\u043d\u0430\u044f \u041a\u043e\u0440\u0435\u044f",
                "\u0421\u0435\u0432\u0435\u0440\u043d\u0430\u044f \u041a\u043e\u0440\u0435\u044f",
                "kp",
                "850",
                "850 # ### #####",
                11,
                12,
                CollectionsKt.listOf("850")));

        // The mask gives 2+1+4+5 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                201,
                "Vietnam",
                "\u0412\u044c\u0435\u0442\u043d\u0430\u043c",
                "\u0412\u044c\u0435\u0442\u043d\u0430\u043c",
                "vn",
                "84",
                "84 # #### #####",
                11,
                12,
                CollectionsKt.listOf("84")));

        // A wide span, 8 to 14 digits, with the mask's 2+1+3+8 = 14 positions equal to the
        // maximum.
        entries.add(new Country(
                200,
                "South Korea",
                "\u042e\u0436\u043d\u0430\u044f \u041a\u043e\u0440\u0435\u044f",
                "\u042e\u0436\u043d\u0430\u044f \u041a\u043e\u0440\u0435\u044f",
                "kr",
                "82",
                "82 # ### ########",
                8,
                14,
                CollectionsKt.listOf("82")));

        // The mask gives 2+1+4+5 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                199,
                "Japan",
                "\u042f\u043f\u043e\u043d\u0438\u044f",
                "\u042f\u043f\u043e\u043d\u0438\u044f",
                "jp",
                "81",
                "81 # #### #####",
                11,
                12,
                CollectionsKt.listOf("81")));

        // The third entry with code 7, with the same mask and fixed 11-digit length as the
        // Kazakhstan entry. Its prefixes 7840 and 7940 begin with the first entry's 78 and 79, so
        // prefix matching alone does not single out this entry; 99544 starts with the Georgia
        // entry's 995 instead of with 7.
        entries.add(new Country(
                195,
                "Abkhazia",
                "\u0410\u0431\u0445\u0430\u0437\u0438\u044f",
                "\u0410\u0431\u0445\u0430\u0437\u0438\u044f",
                "ab",
                "7",
                "7(###) ### ## ##",
                11,
                11,
                CollectionsKt.listOf(
                        "7840",
                        "7940",
                        "99544")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10; the prefix is the code.
        entries.add(new Country(
                188,
                "Marshall Islands",
                "\u041c\u0430\u0440\u0448\u0430\u043b\u043b\u043e\u0432\u044b \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "\u041c\u0430\u0440\u0448\u0430\u043b\u043b\u043e\u0432\u044b \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "mh",
                "692",
                "692 ### ####",
                10,
                10,
                CollectionsKt.listOf("692")));

        // The same fixed 10-digit, 3+3+4 layout as the entry above, with code and prefix 691.
        entries.add(new Country(
                187,
                "Federated States of Micronesia",
                "\u0424\u0435\u0434\u0435\u0440\u0430\u0442\u0438\u0432\u043d\u044b\u0435 \u0428\u0442\u0430\u0442\u044b \u041c\u0438\u043a\u0440\u043e\u043d\u0435\u0437\u0438\u0438",
                "\u0424\u0435\u0434\u0435\u0440\u0430\u0442\u0438\u0432\u043d\u044b\u0435 \u0428\u0442\u0430\u0442\u044b \u041c\u0438\u043a\u0440\u043e\u043d\u0435\u0437\u0438\u0438",
                "fm",
                "691",
                "691 ### ####",
                10,
                10,
                CollectionsKt.listOf("691")));

        // A short fixed length: the mask gives 3+4 = 7 positions, and min and max are both 7.
        entries.add(new Country(
                186,
                "Tokelau",
                "\u0422\u043e\u043a\u0435\u043b\u0430\u0443",
                "\u0422\u043e\u043a\u0435\u043b\u0430\u0443",
                "tk",
                "690",
                "690 ####",
                7,
                7,
                CollectionsKt.listOf("690")));

        // The mask gives 3+3+3 = 9 positions, fixed length 9.
        entries.add(new Country(
                185,
                "French Polynesia",
                "\u0424\u0440\u0430\u043d\u0446\u0443\u0437\u0441\u043a\u0430\u044f \u041f\u043e\u043b\u0438\u043d\u0435\u0437\u0438\u044f",
                "\u0424\u0440\u0430\u043d\u0446\u0443\u0437\u0441\u043a\u0430\u044f \u041f\u043e\u043b\u0438\u043d\u0435\u0437\u0438\u044f",
                "pf",
                "689",
                "689 ### ###",
                9,
                9,
                CollectionsKt.listOf("689")));

        // The mask gives 3+2+3 = 8 positions, fixed length 8.
        entries.add(new Country(
                184,
                "Tuvalu",
                "\u0422\u0443\u0432\u0430\u043b\u0443",
                "\u0422\u0443\u0432\u0430\u043b\u0443",
                "tv",
                "688",
                "688 ## ###",
                8,
                8,
                CollectionsKt.listOf("688")));

        // The mask gives 3+3+3 = 9 positions, fixed length 9.
        entries.add(new Country(
                183,
                "New Caledonia",
                "\u041d\u043e\u0432\u0430\u044f \u041a\u0430\u043b\u0435\u0434\u043e\u043d\u0438\u044f",
                "\u041d\u043e\u0432\u0430\u044f \u041a\u0430\u043b\u0435\u0434\u043e\u043d\u0438\u044f",
                "nc",
                "687",
                "687 ### ###",
                9,
                9,
                CollectionsKt.listOf("687")));

        // Eight positions, 3+2+3, in the same layout as the 688 entry, fixed length 8.
        entries.add(new Country(
                182,
                "Kiribati",
                "\u041a\u0438\u0440\u0438\u0431\u0430\u0442\u0438",
                "\u041a\u0438\u0440\u0438\u0431\u0430\u0442\u0438",
                "ki",
                "686",
                "686 ## ###",
                8,
                8,
                CollectionsKt.listOf("686")));

        // The mask gives 3+2+3 = 8 positions, fixed length 8; the prefix repeats the code.
        entries.add(new Country(
                181,
                "Samoa",
                "\u0421\u0430\u043c\u043e\u0430",
                "\u0421\u0430\u043c\u043e\u0430",
                "ws",
                "685",
                "685 ## ###",
                8,
                8,
                CollectionsKt.listOf("685")));

        // The mask gives 3+4 = 7 positions, and min and max are both 7.
        entries.add(new Country(
                179,
                "Niue Island",
                "\u041e\u0441\u0442\u0440\u043e\u0432 \u041d\u0438\u0443\u044d",
                "\u041e\u0441\u0442\u0440\u043e\u0432 \u041d\u0438\u0443\u044d",
                "nu",
                "683",
                "683 ####",
                7,
                7,
                CollectionsKt.listOf("683")));

        // The mask gives 3+2+3 = 8 positions, fixed length 8.
        entries.add(new Country(
                178,
                "Cook Islands",
                "\u041e\u0441\u0442\u0440\u043e\u0432\u0430 \u041a\u0443\u043a\u0430",
                "\u041e\u0441\u0442\u0440\u043e\u0432\u0430 \u041a\u0443\u043a\u0430",
                "ck",
                "682",
                "682 ## ###",
                8,
                8,
                CollectionsKt.listOf("682")));

        // The mask gives 3+3+3 = 9 positions, fixed length 9.
        entries.add(new Country(
                177,
                "Wallis and Futuna",
                "\u0423\u043e\u043b\u043b\u0438\u0441 \u0438 \u0424\u0443\u0442\u0443\u043d\u0430",
                "\u0423\u043e\u043b\u043b\u0438\u0441 \u0438 \u0424\u0443\u0442\u0443\u043d\u0430",
                "wf",
                "681",
                "681 ### ###",
                9,
                9,
                CollectionsKt.listOf("681")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                176,
                "Palau",
                "\u041f\u0430\u043b\u0430\u0443",
                "\u041f\u0430\u043b\u0430\u0443",
                "pw",
                "680",
                "680 ### ####",
                10,
                10,
                CollectionsKt.listOf("680")));

        // The same fixed 10-position layout with code and prefix 679.
        entries.add(new Country(
                175,
                "Fiji",
                "\u0424\u0438\u0434\u0436\u0438",
                "\u0424\u0438\u0434\u0436\u0438",
                "fj",
                "679",
                "679 ### ####",
                10,
                10,
                CollectionsKt.listOf("679")));

        // The mask gives 3+2+3 = 8 positions, fixed length 8.
        entries.add(new Country(
                174,
                "Vanuatu",
                "\u0412\u0430\u043d\u0443\u0430\u0442\u0443",
                "\u0412\u0430\u043d\u0443\u0430\u0442\u0443",
                "vu",
                "678",
                "678 ## ###",
                8,
                8,
                CollectionsKt.listOf("678")));

        // The mask gives 3+2+3 = 8 positions, fixed length 8, with the code as prefix.
        entries.add(new Country(
                173,
                "Solomon Islands",
                "\u0421\u043e\u043b\u043e\u043c\u043e\u043d\u043e\u0432\u044b \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "\u0421\u043e\u043b\u043e\u043c\u043e\u043d\u043e\u0432\u044b \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "sb",
                "677",
                "677 ## ###",
                8,
                8,
                CollectionsKt.listOf("677")));

        // The mask gives 3+2+3 = 8 positions, fixed length 8.
        entries.add(new Country(
                172,
                "Tonga",
                "\u0422\u043e\u043d\u0433\u0430",
                "\u0422\u043e\u043d\u0433\u0430",
                "to",
                "676",
                "676 ## ###",
                8,
                8,
                CollectionsKt.listOf("676")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                171,
                "Papua New Guinea",
                "\u041f\u0430\u043f\u0443\u0430 - \u041d\u043e\u0432\u0430\u044f \u0413\u0432\u0438\u043d\u0435\u044f",
                "\u041f\u0430\u043f\u0443\u0430 - \u041d\u043e\u0432\u0430\u044f \u0413\u0432\u0438\u043d\u0435\u044f",
                "pg",
                "675",
                "675 ### ####",
                10,
                10,
                CollectionsKt.listOf("675")));

        // The same fixed 10-position layout with code and prefix 674.
        entries.add(new Country(
                170,
                "Nauru",
                "\u041d\u0430\u0443\u0440\u0443",
                "\u041d\u0430\u0443\u0440\u0443",
                "nr",
                "674",
                "674 ### ####",
                10,
                10,
                CollectionsKt.listOf("674")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                169,
                "Brunei",
                "\u0411\u0440\u0443\u043d\u0435\u0439",
                "\u0411\u0440\u0443\u043d\u0435\u0439",
                "bn",
                "673",
                "673 ### ####",
                10,
                10,
                CollectionsKt.listOf("673")));

        // The mask gives 2+4+4 = 10 positions, fixed length 10, with the two-digit code as prefix.
        entries.add(new Country(
                166,
                "Singapore",
                "\u0421\u0438\u043d\u0433\u0430\u043f\u0443\u0440",
                "\u0421\u0438\u043d\u0433\u0430\u043f\u0443\u0440",
                "sg",
                "65",
                "65 #### ####",
                10,
                10,
                CollectionsKt.listOf("65")));

        // The mask gives 2+1+3+6 = 12 positions; the range is 10 to 12.
        entries.add(new Country(
                165,
                "New Zealand",
                "\u041d\u043e\u0432\u0430\u044f \u0417\u0435\u043b\u0430\u043d\u0434\u0438\u044f",
                "\u041d\u043e\u0432\u0430\u044f \u0417\u0435\u043b\u0430\u043d\u0434\u0438\u044f",
                "nz",
                "64",
                "64 # ### ######",
                10,
                12,
                CollectionsKt.listOf("64")));

        // Id 421 with an empty country-code string. Code 672 with a mask of 3+3+6 = 12 positions
        // and a broad 8 to 12 range; the two escaped name fields match each other, as in every
        // entry.
        entries.add(new Country(
                421,
                "Australian external territories, such as Australian Antarctic Territory, Norfolk Island",
                "\u0410\u0432\u0441\u0442\u0440\u0430\u043b\u0438\u0439\u0441\u043a\u0438\u0435 \u0432\u043d\u0435\u0448\u043d\u0438\u0435 \u0442\u0435\u0440\u0440\u0438\u0442\u043e\u0440\u0438\u0438, \u0442\u0430\u043a\u0438\u0435 \u043a\u0430\u043a \u0410\u0432\u0441\u0442\u0440\u0430\u043b\u0438\u0439\u0441\u043a\u043e\u0439 \u0430\u043d\u0442\u0430\u0440\u043a\u0442\u0438\u0447\u0435\u0441\u043a\u043e\u0439 \u0442\u0435\u0440\u0440\u0438\u0442\u043e\u0440\u0438\u0438, \u041e\u0441\u0442\u0440\u043e\u0432 \u041d\u043e\u0440\u0444\u043e\u043b\u043a",
                "\u0410\u0432\u0441\u0442\u0440\u0430\u043b\u0438\u0439\u0441\u043a\u0438\u0435 \u0432\u043d\u0435\u0448\u043d\u0438\u0435 \u0442\u0435\u0440\u0440\u0438\u0442\u043e\u0440\u0438\u0438, \u0442\u0430\u043a\u0438\u0435 \u043a\u0430\u043a \u0410\u0432\u0441\u0442\u0440\u0430\u043b\u0438\u0439\u0441\u043a\u043e\u0439 \u0430\u043d\u0442\u0430\u0440\u043a\u0442\u0438\u0447\u0435\u0441\u043a\u043e\u0439 \u0442\u0435\u0440\u0440\u0438\u0442\u043e\u0440\u0438\u0438, \u041e\u0441\u0442\u0440\u043e\u0432 \u041d\u043e\u0440\u0444\u043e\u043b\u043a",
                "",
                "672",
                "672 ### ######",
                8,
                12,
                CollectionsKt.listOf("672")));

        // The mask gives 2+1+3+6 = 12 positions; the range is 10 to 12.
        entries.add(new Country(
                164,
                "Philippines",
                "\u0424\u0438\u043b\u0438\u043f\u043f\u0438\u043d\u044b",
                "\u0424\u0438\u043b\u0438\u043f\u043f\u0438\u043d\u044b",
                "ph",
                "63",
                "63 # ### ######",
                10,
                12,
                CollectionsKt.listOf("63")));

        // The mask gives 2+2+3+6 = 13 positions; the range is 9 to 13.
        entries.add(new Country(
                163,
                "Indonesia",
                "\u0418\u043d\u0434\u043e\u043d\u0435\u0437\u0438\u044f",
                "\u0418\u043d\u0434\u043e\u043d\u0435\u0437\u0438\u044f",
                "id",
                "62",
                "62 ## ### ######",
                9,
                13,
                CollectionsKt.listOf("62")));

        // Id 419. The mask gives 3+3+5 = 11 positions; the range is 10 to 11.
        entries.add(new Country(
                419,
                "East Timor - formerly Northern Mariana Islands",
                "\u0412\u043e\u0441\u0442\u043e\u0447\u043d\u044b\u0439 \u0422\u0438\u043c\u043e\u0440 - \u0431\u044b\u0432\u0448\u0430\u044f \u0421\u0435\u0432\u0435\u0440\u043d\u044b\u0435 \u041c\u0430\u0440\u0438\u0430\u043d\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "\u0412\u043e\u0441\u0442\u043e\u0447\u043d\u044b\u0439 \u0422\u0438\u043c\u043e\u0440 - \u0431\u044b\u0432\u0448\u0430\u044f \u0421\u0435\u0432\u0435\u0440\u043d\u044b\u0435 \u041c\u0430\u0440\u0438\u0430\u043d\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "tl",
                "670",
                "670 ### #####",
                10,
                11,
                CollectionsKt.listOf("670")));

        // The mask gives 2+1+4+5 = 12 positions; the range is 10 to 12.
        entries.add(new Country(
                162,
                "Malaysia",
                "\u041c\u0430\u043b\u0430\u0439\u0437\u0438\u044f",
                "\u041c\u0430\u043b\u0430\u0439\u0437\u0438\u044f",
                "my",
                "60",
                "60 # #### #####",
                10,
                12,
                CollectionsKt.listOf("60")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                161,
                "Netherlands Antilles",
                "\u041d\u0438\u0434\u0435\u0440\u043b\u0430\u043d\u0434\u0441\u043a\u0438\u0435 \u0410\u043d\u0442\u0438\u043b\u044c\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "\u041d\u0438\u0434\u0435\u0440\u043b\u0430\u043d\u0434\u0441\u043a\u0438\u0435 \u0410\u043d\u0442\u0438\u043b\u044c\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "an",
                "599",
                "599 ### ####",
                10,
                10,
                CollectionsKt.listOf("599")));

        // The mask gives 3+1+3+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                160,
                "Uruguay",
                "\u0423\u0440\u0443\u0433\u0432\u0430\u0439",
                "\u0423\u0440\u0443\u0433\u0432\u0430\u0439",
                "uy",
                "598",
                "598 # ### ####",
                11,
                11,
                CollectionsKt.listOf("598")));

        // The mask gives 3+3+3 = 9 positions, fixed length 9.
        entries.add(new Country(
                159,
                "Suriname",
                "\u0421\u0443\u0440\u0438\u043d\u0430\u043c",
                "\u0421\u0443\u0440\u0438\u043d\u0430\u043c",
                "sr",
                "597",
                "597 ### ###",
                9,
                9,
                CollectionsKt.listOf("597")));

        // The mask gives 3+3+2+2+2 = 12 positions, fixed length 12.
        entries.add(new Country(
                158,
                "Martinique",
                "\u041c\u0430\u0440\u0442\u0438\u043d\u0438\u043a\u0430",
                "\u041c\u0430\u0440\u0442\u0438\u043d\u0438\u043a\u0430",
                "mq",
                "596",
                "596 ### ## ## ##",
                12,
                12,
                CollectionsKt.listOf("596")));

        // The mask gives 3+2+3+4 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                157,
                "Paraguay",
                "\u041f\u0430\u0440\u0430\u0433\u0432\u0430\u0439",
                "\u041f\u0430\u0440\u0430\u0433\u0432\u0430\u0439",
                "py",
                "595",
                "595 ## ### ####",
                11,
                12,
                CollectionsKt.listOf("595")));

        // Id 413 sits between ids 157 and 156, one of several places where ids do not follow list
        // order. The mask gives 2+1+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                413,
                "Australia (including external territories of Christmas Island and Cocos Islands)",
                "\u0410\u0432\u0441\u0442\u0440\u0430\u043b\u0438\u044f (\u0432\u043a\u043b\u044e\u0447\u0430\u044f \u0432\u043d\u0435\u0448\u043d\u0438\u0435 \u0442\u0435\u0440\u0440\u0438\u0442\u043e\u0440\u0438\u0438 \u0420\u043e\u0436\u0434\u0435\u0441\u0442\u0432\u0435\u043d\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430 \u0438 \u041a\u043e\u043a\u043e\u0441\u043e\u0432\u044b\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430)",
                "\u0410\u0432\u0441\u0442\u0440\u0430\u043b\u0438\u044f (\u0432\u043a\u043b\u044e\u0447\u0430\u044f \u0432\u043d\u0435\u0448\u043d\u0438\u0435 \u0442\u0435\u0440\u0440\u0438\u0442\u043e\u0440\u0438\u0438 \u0420\u043e\u0436\u0434\u0435\u0441\u0442\u0432\u0435\u043d\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430 \u0438 \u041a\u043e\u043a\u043e\u0441\u043e\u0432\u044b\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430)",
                "au",
                "61",
                "61 # #### ####",
                11,
                11,
                CollectionsKt.listOf("61")));

        // The mask gives 3+3+3+3 = 12 positions, fixed length 12.
        entries.add(new Country(
                156,
                "French Guiana",
                "\u0424\u0440\u0430\u043d\u0446\u0443\u0437\u0441\u043a\u0430\u044f \u0413\u0432\u0438\u0430\u043d\u0430",
                "\u0424\u0440\u0430\u043d\u0446\u0443\u0437\u0441\u043a\u0430\u044f \u0413\u0432\u0438\u0430\u043d\u0430",
                "fg",
                "594",
                "594 ### ### ###",
                12,
                12,
                CollectionsKt.listOf("594")));

        // The mask gives 3+1+3+5 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                155,
                "Ecuador",
                "\u042d\u043a\u0432\u0430\u0434\u043e\u0440",
                "\u042d\u043a\u0432\u0430\u0434\u043e\u0440",
                "ec",
                "593",
                "593 # ### #####",
                11,
                12,
                CollectionsKt.listOf("593")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                154,
                "Guyana",
                "\u0413\u0430\u0439\u0430\u043d\u0430",
                "\u0413\u0430\u0439\u0430\u043d\u0430",
                "gy",
                "592",
                "592 ### ####",
                10,
                10,
                CollectionsKt.listOf("592")));

        // The mask gives 3+1+3+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                153,
                "Bolivia",
                "\u0411\u043e\u043b\u0438\u0432\u0438\u044f",
                "\u0411\u043e\u043b\u0438\u0432\u0438\u044f",
                "bo",
                "591",
                "591 # ### ####",
                11,
                11,
                CollectionsKt.listOf("591")));

        // The mask gives 2+3+3+4 = 12 positions, fixed length 12.
        entries.add(new Country(
                152,
                "Venezuela",
                "\u0412\u0435\u043d\u0435\u0441\u0443\u044d\u043b\u0430",
                "\u0412\u0435\u043d\u0435\u0441\u0443\u044d\u043b\u0430",
                "ve",
                "58",
                "58 ### ### ####",
                12,
                12,
                CollectionsKt.listOf("58")));

        // The parentheses wrap a single position: 2+1+4+5 = 12 positions, with a range of 10 to
        // 12.
        entries.add(new Country(
                151,
                "Colombia",
                "\u041a\u043e\u043b\u0443\u043c\u0431\u0438\u044f",
                "\u041a\u043e\u043b\u0443\u043c\u0431\u0438\u044f",
                "co",
                "57",
                "57(#) #### #####",
                10,
                12,
                CollectionsKt.listOf("57")));

        // The mask gives 2+1+4+4 = 11 positions; the range is 10 to 11.
        entries.add(new Country(
                150,
                "Chile",
                "\u0427\u0438\u043b\u0438",
                "\u0427\u0438\u043b\u0438",
                "cl",
                "56",
                "56(#) #### ####",
                10,
                11,
                CollectionsKt.listOf("56")));

        // The mask gives 2+2+4+5 = 13 positions; the range is 12 to 13.
        entries.add(new Country(
                149,
                "Brazil",
                "\u0411\u0440\u0430\u0437\u0438\u043b\u0438\u044f",
                "\u0411\u0440\u0430\u0437\u0438\u043b\u0438\u044f",
                "br",
                "55",
                "55(##) #### #####",
                12,
                13,
                CollectionsKt.listOf("55")));

        // The mask gives 2+2+4+4 = 12 positions, fixed length 12.
        entries.add(new Country(
                148,
                "Argentina",
                "\u0410\u0440\u0433\u0435\u043d\u0442\u0438\u043d\u0430",
                "\u0410\u0440\u0433\u0435\u043d\u0442\u0438\u043d\u0430",
                "ar",
                "54",
                "54(##) #### ####",
                12,
                12,
                CollectionsKt.listOf("54")));

        // The mask gives 2+2+2+4 = 10 positions; the range is 8 to 10.
        entries.add(new Country(
                147,
                "Cuba",
                "\u041a\u0443\u0431\u0430",
                "\u041a\u0443\u0431\u0430",
                "cu",
                "53",
                "53(##) ## ####",
                8,
                10,
                CollectionsKt.listOf("53")));

        // The same fixed 12-position layout as the 54 entry above, with code and prefix 52.
        entries.add(new Country(
                146,
                "Mexico",
                "\u041c\u0435\u043a\u0441\u0438\u043a\u0430",
                "\u041c\u0435\u043a\u0441\u0438\u043a\u0430",
                "mx",
                "52",
                "52(##) #### ####",
                12,
                12,
                CollectionsKt.listOf("52")));

        // Id 402. The minimum 6 is the lowest in the table, shared only with the Austria entry,
        // against a mask of 3+3+6 = 12 positions.
        entries.add(new Country(
                402,
                "Guadeloupe Guadeloupe, Saint Barth\u00e9lemy, Saint Martin",
                "\u0413\u0432\u0430\u0434\u0435\u043b\u0443\u043f\u0430 \u0413\u0432\u0430\u0434\u0435\u043b\u0443\u043f\u0430, \u0421\u0435\u043d-\u0411\u0430\u0440\u0442\u0435\u043b\u044c\u043c\u0438, \u0421\u0435\u043d-\u041c\u0430\u0440\u0442\u0435\u043d",
                "\u0413\u0432\u0430\u0434\u0435\u043b\u0443\u043f\u0430 \u0413\u0432\u0430\u0434\u0435\u043b\u0443\u043f\u0430, \u0421\u0435\u043d-\u0411\u0430\u0440\u0442\u0435\u043b\u044c\u043c\u0438, \u0421\u0435\u043d-\u041c\u0430\u0440\u0442\u0435\u043d",
                "gp",
                "590",
                "590 ### ######",
                6,
                12,
                CollectionsKt.listOf("590")));

        // The mask gives 2+2+3+4 = 11 positions; the range is 10 to 11.
        entries.add(new Country(
                145,
                "Peru",
                "\u041f\u0435\u0440\u0443",
                "\u041f\u0435\u0440\u0443",
                "pe",
                "51",
                "51(##) ### ####",
                10,
                11,
                CollectionsKt.listOf("51")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                144,
                "Haiti",
                "\u0413\u0430\u0438\u0442\u0438",
                "\u0413\u0430\u0438\u0442\u0438",
                "ht",
                "509",
                "509 #### ####",
                11,
                11,
                CollectionsKt.listOf("509")));

        // The mask gives 3+3+3 = 9 positions, fixed length 9.
        entries.add(new Country(
                143,
                "Saint-Pierre and Miquelon",
                "\u0421\u0435\u043d-\u041f\u044c\u0435\u0440 \u0438 \u041c\u0438\u043a\u0435\u043b\u043e\u043d",
                "\u0421\u0435\u043d-\u041f\u044c\u0435\u0440 \u0438 \u041c\u0438\u043a\u0435\u043b\u043e\u043d",
                "pm",
                "508",
                "508 ### ###",
                9,
                9,
                CollectionsKt.listOf("508")));

        // The mask gives 3+4+4 = 11 positions; the range is 10 to 11.
        entries.add(new Country(
                142,
                "Panama",
                "\u041f\u0430\u043d\u0430\u043c\u0430",
                "\u041f\u0430\u043d\u0430\u043c\u0430",
                "pa",
                "507",
                "507 #### ####",
                10,
                11,
                CollectionsKt.listOf("507")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                141,
                "Costa Rica",
                "\u041a\u043e\u0441\u0442\u0430-\u0420\u0438\u043a\u0430",
                "\u041a\u043e\u0441\u0442\u0430-\u0420\u0438\u043a\u0430",
                "cr",
                "506",
                "506 #### ####",
                11,
                11,
                CollectionsKt.listOf("506")));

        // The same fixed 11-digit layout with code and prefix 505.
        entries.add(new Country(
                140,
                "Nicaragua",
                "\u041d\u0438\u043a\u0430\u0440\u0430\u0433\u0443\u0430",
                "\u041d\u0438\u043a\u0430\u0440\u0430\u0433\u0443\u0430",
                "ni",
                "505",
                "505 #### ####",
                11,
                11,
                CollectionsKt.listOf("505")));

        // The same 3+4+4 = 11 positions as its 505 and 506 neighbours, but the minimum here is 10.
        entries.add(new Country(
                139,
                "Honduras",
                "\u0413\u043e\u043d\u0434\u0443\u0440\u0430\u0441",
                "\u0413\u043e\u043d\u0434\u0443\u0440\u0430\u0441",
                "hn",
                "504",
                "504 #### ####",
                10,
                11,
                CollectionsKt.listOf("504")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                138,
                "El Salvador",
                "\u0421\u0430\u043b\u044c\u0432\u0430\u0434\u043e\u0440",
                "\u0421\u0430\u043b\u044c\u0432\u0430\u0434\u043e\u0440",
                "sv",
                "503",
                "503 #### ####",
                11,
                11,
                CollectionsKt.listOf("503")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                137,
                "Guatemala",
                "\u0413\u0432\u0430\u0442\u0435\u043c\u0430\u043b\u0430",
                "\u0413\u0432\u0430\u0442\u0435\u043c\u0430\u043b\u0430",
                "gt",
                "502",
                "502 #### ####",
                11,
                11,
                CollectionsKt.listOf("502")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                136,
                "Belize",
                "\u0411\u0435\u043b\u0438\u0437",
                "\u0411\u0435\u043b\u0438\u0437",
                "bz",
                "501",
                "501 ### ####",
                10,
                10,
                CollectionsKt.listOf("501")));

        // The mask gives 3+5 = 8 positions, fixed length 8.
        entries.add(new Country(
                135,
                "Falkland Islands",
                "\u0424\u043e\u043b\u043a\u043b\u0435\u043d\u0434\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "\u0424\u043e\u043b\u043a\u043b\u0435\u043d\u0434\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "fk",
                "500",
                "500 #####",
                8,
                8,
                CollectionsKt.listOf("500")));

        // A broad range, 7 to 16, and the mask's 2+2+3+3+3+3 = 16 positions equal the maximum.
        entries.add(new Country(
                134,
                "Germany",
                "\u0413\u0435\u0440\u043c\u0430\u043d\u0438\u044f",
                "\u0413\u0435\u0440\u043c\u0430\u043d\u0438\u044f",
                "de",
                "49",
                "49 ## ### ### ### ###",
                7,
                16,
                CollectionsKt.listOf("49")));

        // The mask gives 2+2+3+7 = 14 positions; the range is 8 to 14.
        entries.add(new Country(
                133,
                "Poland",
                "\u041f\u043e\u043b\u044c\u0448\u0430",
                "\u041f\u043e\u043b\u044c\u0448\u0430",
                "pl",
                "48",
                "48 ## ### #######",
                8,
                14,
                CollectionsKt.listOf("48")));

        // The mask gives 2+4+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                132,
                "Norway",
                "\u041d\u043e\u0440\u0432\u0435\u0433\u0438\u044f",
                "\u041d\u043e\u0440\u0432\u0435\u0433\u0438\u044f",
                "no",
                "47",
                "47 #### ####",
                10,
                10,
                CollectionsKt.listOf("47")));

        // Id 58 follows id 132. The mask gives 3+4 = 7 positions, fixed length 7.
        entries.add(new Country(
                58,
                "Ascension Island",
                "\u041e\u0441\u0442\u0440\u043e\u0432 \u0412\u043e\u0437\u043d\u0435\u0441\u0435\u043d\u0438\u044f",
                "\u041e\u0441\u0442\u0440\u043e\u0432 \u0412\u043e\u0437\u043d\u0435\u0441\u0435\u043d\u0438\u044f",
                "ac",
                "247",
                "247 ####",
                7,
                7,
                CollectionsKt.listOf("247")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                57,
                "Diego Garcia",
                "\u0414\u0438\u0435\u0433\u043e-\u0413\u0430\u0440\u0441\u0438\u044f",
                "\u0414\u0438\u0435\u0433\u043e-\u0413\u0430\u0440\u0441\u0438\u044f",
                "io",
                "246",
                "246 ### ####",
                10,
                10,
                CollectionsKt.listOf("246")));

        // The mask carries a literal 3 after the code, so 245 3## #### still counts 3+1+2+4 = 10
        // digit positions, equal to min and max 10, though only six of them are # marks.
        entries.add(new Country(
                56,
                "Guinea-Bissau",
                "\u0413\u0432\u0438\u043d\u0435\u044f-\u0411\u0438\u0441\u0430\u0443",
                "\u0413\u0432\u0438\u043d\u0435\u044f-\u0411\u0438\u0441\u0430\u0443",
                "gw",
                "245",
                "245 3## ####",
                10,
                10,
                CollectionsKt.listOf("245")));

        // The mask gives 3+1+3+3+1 = 11 positions; the range is 10 to 11.
        entries.add(new Country(
                54,
                "Democratic Republic of the Congo",
                "\u0414\u0435\u043c\u043e\u043a\u0440\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0430\u044f \u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430 \u041a\u043e\u043d\u0433\u043e",
                "\u0414\u0435\u043c\u043e\u043a\u0440\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0430\u044f \u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430 \u041a\u043e\u043d\u0433\u043e",
                "cd",
                "243",
                "243 # ### ### #",
                10,
                11,
                CollectionsKt.listOf("243")));

        // The mask gives 3+2+3+4 = 12 positions, fixed length 12.
        entries.add(new Country(
                53,
                "Republic of the Congo",
                "\u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430 \u041a\u043e\u043d\u0433\u043e",
                "\u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430 \u041a\u043e\u043d\u0433\u043e",
                "cg",
                "242",
                "242 ## ### ####",
                12,
                12,
                CollectionsKt.listOf("242")));

        // The mask gives 3+1+2+2+2 = 10 positions, fixed length 10.
        entries.add(new Country(
                52,
                "Gabon",
                "\u0413\u0430\u0431\u043e\u043d",
                "\u0413\u0430\u0431\u043e\u043d",
                "ga",
                "241",
                "241 # ## ## ##",
                10,
                10,
                CollectionsKt.listOf("241")));

        // The mask gives 3+3+3+3 = 12 positions, fixed length 12.
        entries.add(new Country(
                51,
                "Equatorial Guinea",
                "\u042d\u043a\u0432\u0430\u0442\u043e\u0440\u0438\u0430\u043b\u044c\u043d\u0430\u044f \u0413\u0432\u0438\u043d\u0435\u044f",
                "\u042d\u043a\u0432\u0430\u0442\u043e\u0440\u0438\u0430\u043b\u044c\u043d\u0430\u044f \u0413\u0432\u0438\u043d\u0435\u044f",
                "gq",
                "240",
                "240 ### ### ###",
                12,
                12,
                CollectionsKt.listOf("240")));

        // The mask gives 3+2+3+2 = 10 positions, fixed length 10.
        entries.add(new Country(
                50,
                "S\u00e3o Tom\u00e9 and Pr\u00edncipe",
                "\u0421\u0430\u043d-\u0422\u043e\u043c\u0435 \u0438 \u041f\u0440\u0438\u043d\u0441\u0438\u043f\u0438",
                "\u0421\u0430\u043d-\u0422\u043e\u043c\u0435 \u0438 \u041f\u0440\u0438\u043d\u0441\u0438\u043f\u0438",
                "st",
                "239",
                "239 ## ### ##",
                10,
                10,
                CollectionsKt.listOf("239")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                49,
                "Cape Verde",
                "\u041a\u0430\u0431\u043e-\u0412\u0435\u0440\u0434\u0435",
                "\u041a\u0430\u0431\u043e-\u0412\u0435\u0440\u0434\u0435",
                "cv",
                "238",
                "238 ### ####",
                10,
                10,
                CollectionsKt.listOf("238")));

        // The mask gives 3+3+3+3 = 12 positions, fixed length 12.
        entries.add(new Country(
                48,
                "Cameroon",
                "\u041a\u0430\u043c\u0435\u0440\u0443\u043d",
                "\u041a\u0430\u043c\u0435\u0440\u0443\u043d",
                "cm",
                "237",
                "237 ### ### ###",
                12,
                12,
                CollectionsKt.listOf("237")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                47,
                "Central African Republic",
                "\u0426\u0435\u043d\u0442\u0440\u0430\u043b\u044c\u043d\u043e-\u0410\u0444\u0440\u0438\u043a\u0430\u043d\u0441\u043a\u0430\u044f \u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430",
                "\u0426\u0435\u043d\u0442\u0440\u0430\u043b\u044c\u043d\u043e-\u0410\u0444\u0440\u0438\u043a\u0430\u043d\u0441\u043a\u0430\u044f \u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430",
                "cf",
                "236",
                "236 #### ####",
                11,
                11,
                CollectionsKt.listOf("236")));

        // The same fixed 11-position layout with code and prefix 235.
        entries.add(new Country(
                46,
                "Chad",
                "\u0427\u0430\u0434",
                "\u0427\u0430\u0434",
                "td",
                "235",
                "235 #### ####",
                11,
                11,
                CollectionsKt.listOf("235")));

        // Id 44 comes after id 46 because id 45 belongs to the Nigeria entry near the top. The
        // mask gives 3+3+2+4 = 12 positions; the range is 8 to 12.
        entries.add(new Country(
                44,
                "Ghana",
                "\u0413\u0430\u043d\u0430",
                "\u0413\u0430\u043d\u0430",
                "gh",
                "233",
                "233(###) ## ####",
                8,
                12,
                CollectionsKt.listOf("233")));

        // The mask gives 3+2+3+3 = 11 positions, fixed length 11.
        entries.add(new Country(
                43,
                "Sierra Leone",
                "\u0421\u044c\u0435\u0440\u0440\u0430-\u041b\u0435\u043e\u043d\u0435",
                "\u0421\u044c\u0435\u0440\u0440\u0430-\u041b\u0435\u043e\u043d\u0435",
                "sl",
                "232",
                "232(##) ### ###",
                11,
                11,
                CollectionsKt.listOf("232")));

        // The mask gives 3+3+3+2 = 11 positions; the range is 9 to 11.
        entries.add(new Country(
                42,
                "Liberia",
                "\u041b\u0438\u0431\u0435\u0440\u0438\u044f",
                "\u041b\u0438\u0431\u0435\u0440\u0438\u044f",
                "lr",
                "231",
                "231 ### ### ##",
                9,
                11,
                CollectionsKt.listOf("231")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                41,
                "Mauritius",
                "\u041c\u0430\u0432\u0440\u0438\u043a\u0438\u0439",
                "\u041c\u0430\u0432\u0440\u0438\u043a\u0438\u0439",
                "mu",
                "230",
                "230 #### ####",
                11,
                11,
                CollectionsKt.listOf("230")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                40,
                "Benin",
                "\u0411\u0435\u043d\u0438\u043d",
                "\u0411\u0435\u043d\u0438\u043d",
                "bj",
                "229",
                "229 #### ####",
                11,
                11,
                CollectionsKt.listOf("229")));

        // The mask gives 3+2+2+2+2 = 11 positions, fixed length 11.
        entries.add(new Country(
                39,
                "Togo",
                "\u0422\u043e\u0433\u043e",
                "\u0422\u043e\u0433\u043e",
                "tg",
                "228",
                "228 ## ## ## ##",
                11,
                11,
                CollectionsKt.listOf("228")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                38,
                "Niger",
                "\u041d\u0438\u0433\u0435\u0440",
                "\u041d\u0438\u0433\u0435\u0440",
                "ne",
                "227",
                "227 #### ####",
                11,
                11,
                CollectionsKt.listOf("227")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                37,
                "Burkina Faso",
                "\u0411\u0443\u0440\u043a\u0438\u043d\u0430-\u0424\u0430\u0441\u043e",
                "\u0411\u0443\u0440\u043a\u0438\u043d\u0430-\u0424\u0430\u0441\u043e",
                "bf",
                "226",
                "226 #### ####",
                11,
                11,
                CollectionsKt.listOf("226")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11, with the code as prefix.
        entries.add(new Country(
                36,
                "Guinea",
                "\u0413\u0432\u0438\u043d\u0435\u044f",
                "\u0413\u0432\u0438\u043d\u0435\u044f",
                "gn",
                "224",
                "224 #### ####",
                11,
                11,
                CollectionsKt.listOf("224")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                35,
                "Mali",
                "\u041c\u0430\u043b\u0438",
                "\u041c\u0430\u043b\u0438",
                "ml",
                "223",
                "223 #### ####",
                11,
                11,
                CollectionsKt.listOf("223")));

        // The mask gives 3+3+2+2 = 10 positions, fixed length 10.
        entries.add(new Country(
                34,
                "Mauritania",
                "\u041c\u0430\u0432\u0440\u0438\u0442\u0430\u043d\u0438\u044f",
                "\u041c\u0430\u0432\u0440\u0438\u0442\u0430\u043d\u0438\u044f",
                "mr",
                "222",
                "222 ### ## ##",
                10,
                10,
                CollectionsKt.listOf("222")));

        // The same fixed 10-position layout with code and prefix 221.
        entries.add(new Country(
                33,
                "Senegal",
                "\u0421\u0435\u043d\u0435\u0433\u0430\u043b",
                "\u0421\u0435\u043d\u0435\u0433\u0430\u043b",
                "sn",
                "221",
                "221 ### ## ##",
                10,
                10,
                CollectionsKt.listOf("221")));

        // The same fixed 10-position layout with code and prefix 220.
        entries.add(new Country(
                32,
                "Gambia",
                "\u0413\u0430\u043c\u0431\u0438\u044f",
                "\u0413\u0430\u043c\u0431\u0438\u044f",
                "gm",
                "220",
                "220 ### ## ##",
                10,
                10,
                CollectionsKt.listOf("220")));

        // Code 1 with the single prefix 1670. The mask writes the area digits 670 literally, so
        // 1(670) ###-##-## has 1+3+3+2+2 = 11 positions, fixed length 11. A number starting 1670
        // also matches the USA entry's prefix 1.
        entries.add(new Country(
                12,
                "Northern Mariana Islands",
                "\u0421\u0435\u0432\u0435\u0440\u043d\u044b\u0435 \u041c\u0430\u0440\u0438\u0430\u043d\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "\u0421\u0435\u0432\u0435\u0440\u043d\u044b\u0435 \u041c\u0430\u0440\u0438\u0430\u043d\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "mp",
                "1",
                "1(670) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1670")));

        // Same pattern as the entry above: code 1, area 664 written into the mask, prefix 1664,
        // fixed length 11.
        entries.add(new Country(
                11,
                "Montserrat",
                "\u041c\u043e\u043d\u0441\u0435\u0440\u0440\u0430\u0442",
                "\u041c\u043e\u043d\u0441\u0435\u0440\u0440\u0430\u0442",
                "ms",
                "1",
                "1(664) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1664")));

        // A code-1 entry with area 649 in the mask and prefix 1649, which is the 1 plus those
        // three literal digits.
        entries.add(new Country(
                10,
                "Turks and Caicos Islands",
                "\u041e\u0441\u0442\u0440\u043e\u0432\u0430 \u0422\u0435\u0440\u043a\u0441 \u0438 \u041a\u0430\u0439\u043a\u043e\u0441",
                "\u041e\u0441\u0442\u0440\u043e\u0432\u0430 \u0422\u0435\u0440\u043a\u0441 \u0438 \u041a\u0430\u0439\u043a\u043e\u0441",
                "tc",
                "1",
                "1(649) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1649")));

        // The prefix 1473 equals the code 1 followed by the three literal area digits in the mask;
        // fixed length 11.
        entries.add(new Country(
                9,
                "Grenada",
                "\u0413\u0440\u0435\u043d\u0430\u0434\u0430",
                "\u0413\u0440\u0435\u043d\u0430\u0434\u0430",
                "gd",
                "1",
                "1(473) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1473")));

        // Area 441 is written into the mask and the prefix is 1441; fixed length 11.
        entries.add(new Country(
                8,
                "Bermuda",
                "\u0411\u0435\u0440\u043c\u0443\u0434\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "\u0411\u0435\u0440\u043c\u0443\u0434\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "bm",
                "1",
                "1(441) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1441")));

        // Prefix 1345 and mask area 345; fixed length 11.
        entries.add(new Country(
                7,
                "Cayman Islands",
                "\u041a\u0430\u0439\u043c\u0430\u043d\u043e\u0432\u044b \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "\u041a\u0430\u0439\u043c\u0430\u043d\u043e\u0432\u044b \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "ky",
                "1",
                "1(345) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1345")));

        // Prefix 1340 and mask area 340; fixed length 11.
        entries.add(new Country(
                6,
                "U.S. Virgin Islands",
                "\u0412\u0438\u0440\u0433\u0438\u043d\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430 \u0421\u0428\u0410",
                "\u0412\u0438\u0440\u0433\u0438\u043d\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430 \u0421\u0428\u0410",
                "vi",
                "1",
                "1(340) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1340")));

        // Prefix 1284 and mask area 284; fixed length 11.
        entries.add(new Country(
                5,
                "British Virgin Islands",
                "\u0411\u0440\u0438\u0442\u0430\u043d\u0441\u043a\u0438\u0435 \u0412\u0438\u0440\u0433\u0438\u043d\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "\u0411\u0440\u0438\u0442\u0430\u043d\u0441\u043a\u0438\u0435 \u0412\u0438\u0440\u0433\u0438\u043d\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "vg",
                "1",
                "1(284) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1284")));

        // Prefix 1268 and mask area 268; fixed length 11.
        entries.add(new Country(
                4,
                "Antigua and Barbuda",
                "\u0410\u043d\u0442\u0438\u0433\u0443\u0430 \u0438 \u0411\u0430\u0440\u0431\u0443\u0434\u0430",
                "\u0410\u043d\u0442\u0438\u0433\u0443\u0430 \u0438 \u0411\u0430\u0440\u0431\u0443\u0434\u0430",
                "ag",
                "1",
                "1(268) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1268")));

        // Placed among the code-1 entries, though its code is 46. The mask gives 2+3+3+3+2 = 13
        // positions; the range is 8 to 13.
        entries.add(new Country(
                131,
                "Sweden",
                "\u0428\u0432\u0435\u0446\u0438\u044f",
                "\u0428\u0432\u0435\u0446\u0438\u044f",
                "se",
                "46",
                "46 ### ### ### ##",
                8,
                13,
                CollectionsKt.listOf("46")));

        // Prefix 1264 and mask area 264; fixed length 11.
        entries.add(new Country(
                3,
                "Anguilla",
                "\u0410\u043d\u0433\u0438\u043b\u044c\u044f",
                "\u0410\u043d\u0433\u0438\u043b\u044c\u044f",
                "ai",
                "1",
                "1(264) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1264")));

        // The mask gives 2+4+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                130,
                "Denmark",
                "\u0414\u0430\u043d\u0438\u044f",
                "\u0414\u0430\u043d\u0438\u044f",
                "dk",
                "45",
                "45 #### ####",
                10,
                10,
                CollectionsKt.listOf("45")));

        // The mask gives 3+3+3+3 = 12 positions, fixed length 12.
        entries.add(new Country(
                61,
                "Rwanda",
                "\u0420\u0443\u0430\u043d\u0434\u0430",
                "\u0420\u0443\u0430\u043d\u0434\u0430",
                "rw",
                "250",
                "250 ### ### ###",
                12,
                12,
                CollectionsKt.listOf("250")));

        // Prefix 1246 and mask area 246; fixed length 11.
        entries.add(new Country(
                2,
                "Barbados",
                "\u0411\u0430\u0440\u0431\u0430\u0434\u043e\u0441",
                "\u0411\u0430\u0440\u0431\u0430\u0434\u043e\u0441",
                "bb",
                "1",
                "1(246) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1246")));

        // The widest range in the table, 6 to 18, and the mask's 2+1+3+3+9 = 18 positions equal
        // the maximum, the largest in the table.
        entries.add(new Country(
                129,
                "Austria",
                "\u0410\u0432\u0441\u0442\u0440\u0438\u044f",
                "\u0410\u0432\u0441\u0442\u0440\u0438\u044f",
                "at",
                "43",
                "43 # ### ### #########",
                6,
                18,
                CollectionsKt.listOf("43")));

        // The mask gives 3+3+4+3 = 13 positions; the range is 10 to 13.
        entries.add(new Country(
                31,
                "Libya",
                "\u041b\u0438\u0432\u0438\u044f",
                "\u041b\u0438\u0432\u0438\u044f",
                "ly",
                "218",
                "218(###) #### ###",
                10,
                13,
                CollectionsKt.listOf("218")));

        // The mask gives 3+2+3+4 = 12 positions, fixed length 12.
        entries.add(new Country(
                60,
                "Sudan",
                "\u0421\u0443\u0434\u0430\u043d",
                "\u0421\u0443\u0434\u0430\u043d",
                "sd",
                "249",
                "249 ## ### ####",
                12,
                12,
                CollectionsKt.listOf("249")));

        // Id 1 comes after id 60. Prefix 1242 and mask area 242; fixed length 11.
        entries.add(new Country(
                1,
                "Bahamas",
                "\u0411\u0430\u0433\u0430\u043c\u044b",
                "\u0411\u0430\u0433\u0430\u043c\u044b",
                "bs",
                "1",
                "1(242) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1242")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                128,
                "Liechtenstein",
                "\u041b\u0438\u0445\u0442\u0435\u043d\u0448\u0442\u0435\u0439\u043d",
                "\u041b\u0438\u0445\u0442\u0435\u043d\u0448\u0442\u0435\u0439\u043d",
                "li",
                "423",
                "423 ### ####",
                10,
                10,
                CollectionsKt.listOf("423")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                30,
                "Tunisia",
                "\u0422\u0443\u043d\u0438\u0441",
                "\u0422\u0443\u043d\u0438\u0441",
                "tn",
                "216",
                "216 #### ####",
                11,
                11,
                CollectionsKt.listOf("216")));

        // The mask gives 3+1+2+2+2 = 10 positions, fixed length 10.
        entries.add(new Country(
                59,
                "Seychelles",
                "\u0421\u0435\u0439\u0448\u0435\u043b\u044c\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "\u0421\u0435\u0439\u0448\u0435\u043b\u044c\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "sc",
                "248",
                "248 # ## ## ##",
                10,
                10,
                CollectionsKt.listOf("248")));

        // The mask gives 3+2+3+5 = 13 positions; the range is 11 to 13.
        entries.add(new Country(
                127,
                "Slovakia",
                "\u0421\u043b\u043e\u0432\u0430\u043a\u0438\u044f",
                "\u0421\u043b\u043e\u0432\u0430\u043a\u0438\u044f",
                "sk",
                "421",
                "421 ## ### #####",
                11,
                13,
                CollectionsKt.listOf("421")));

        // The mask gives 3+2+3+3+1 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                29,
                "Algeria",
                "\u0410\u043b\u0436\u0438\u0440",
                "\u0410\u043b\u0436\u0438\u0440",
                "dz",
                "213",
                "213(##) ### ### #",
                11,
                12,
                CollectionsKt.listOf("213")));

        // Prefix 1671 and mask area 671; fixed length 11.
        entries.add(new Country(
                13,
                "Guam",
                "\u0413\u0443\u0430\u043c",
                "\u0413\u0443\u0430\u043c",
                "gu",
                "1",
                "1(671) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1671")));

        // Prefix 1684 and mask area 684; fixed length 11.
        entries.add(new Country(
                14,
                "American Samoa",
                "\u0430\u043c\u0435\u0440\u0438\u043a\u0430\u043d\u0441\u043a\u043e\u0435 \u0421\u0430\u043c\u043e\u0430",
                "\u0430\u043c\u0435\u0440\u0438\u043a\u0430\u043d\u0441\u043a\u043e\u0435 \u0421\u0430\u043c\u043e\u0430",
                "as",
                "1",
                "1(684) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1684")));

        // Prefix 1721 and mask area 721; fixed length 11.
        entries.add(new Country(
                15,
                "Sint Maarten",
                "\u0421\u0438\u043d\u0442-\u041c\u0430\u0430\u0440\u0442\u0435\u043d",
                "\u0421\u0438\u043d\u0442-\u041c\u0430\u0430\u0440\u0442\u0435\u043d",
                "sx",
                "1",
                "1(721) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1721")));

        // Prefix 1758 and mask area 758; fixed length 11.
        entries.add(new Country(
                16,
                "Saint Lucia",
                "\u0421\u0430\u043d\u043a\u0442-\u041b\u044e\u0441\u0438\u044f",
                "\u0421\u0430\u043d\u043a\u0442-\u041b\u044e\u0441\u0438\u044f",
                "lc",
                "1",
                "1(758) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1758")));

        // Prefix 1767 and mask area 767; fixed length 11.
        entries.add(new Country(
                17,
                "Dominica",
                "\u0414\u043e\u043c\u0438\u043d\u0438\u043a\u0430",
                "\u0414\u043e\u043c\u0438\u043d\u0438\u043a\u0430",
                "dm",
                "1",
                "1(767) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1767")));

        // Prefix 1784 and mask area 784; fixed length 11.
        entries.add(new Country(
                18,
                "Saint Vincent and the Grenadines",
                "\u0421\u0432\u044f\u0442\u043e\u0439 \u0412\u0438\u043d\u0441\u0435\u043d\u0442 \u0438 \u0413\u0440\u0435\u043d\u0430\u0434\u0438\u043d\u044b",
                "\u0421\u0432\u044f\u0442\u043e\u0439 \u0412\u0438\u043d\u0441\u0435\u043d\u0442 \u0438 \u0413\u0440\u0435\u043d\u0430\u0434\u0438\u043d\u044b",
                "vc",
                "1",
                "1(784) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1784")));

        // With two prefixes, 1787 and 1939, the mask leaves the area as ### rather than a literal
        // group; still 1+3+3+2+2 = 11 positions, fixed length 11.
        entries.add(new Country(
                19,
                "Puerto Rico",
                "\u041f\u0443\u044d\u0440\u0442\u043e-\u0420\u0438\u043a\u043e",
                "\u041f\u0443\u044d\u0440\u0442\u043e-\u0420\u0438\u043a\u043e",
                "pr",
                "1",
                "1(###) ###-##-##",
                11,
                11,
                CollectionsKt.listOf(
                        "1787",
                        "1939")));

        // Three prefixes, 1809, 1829 and 1849, share one entry, so the area is again ### in the
        // mask; fixed length 11.
        entries.add(new Country(
                20,
                "Dominican Republic",
                "\u0414\u043e\u043c\u0438\u043d\u0438\u043a\u0430\u043d\u0441\u043a\u0430\u044f \u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430",
                "\u0414\u043e\u043c\u0438\u043d\u0438\u043a\u0430\u043d\u0441\u043a\u0430\u044f \u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430",
                "do",
                "1",
                "1(###) ###-##-##",
                11,
                11,
                CollectionsKt.listOf(
                        "1809",
                        "1829",
                        "1849")));

        // Prefix 1868 and mask area 868; fixed length 11.
        entries.add(new Country(
                23,
                "Trinidad and Tobago",
                "\u0422\u0440\u0438\u043d\u0438\u0434\u0430\u0434 \u0438 \u0422\u043e\u0431\u0430\u0433\u043e",
                "\u0422\u0440\u0438\u043d\u0438\u0434\u0430\u0434 \u0438 \u0422\u043e\u0431\u0430\u0433\u043e",
                "tt",
                "1",
                "1(868) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1868")));

        // Prefix 1869 and mask area 869; fixed length 11.
        entries.add(new Country(
                24,
                "Saint Kitts and Nevis",
                "\u0421\u0435\u043d\u0442-\u041a\u0438\u0442\u0441 \u0438 \u041d\u0435\u0432\u0438\u0441",
                "\u0421\u0435\u043d\u0442-\u041a\u0438\u0442\u0441 \u0438 \u041d\u0435\u0432\u0438\u0441",
                "kn",
                "1",
                "1(869) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1869")));

        // Prefix 1876 and mask area 876; fixed length 11.
        entries.add(new Country(
                25,
                "Jamaica",
                "\u042f\u043c\u0430\u0439\u043a\u0430",
                "\u042f\u043c\u0430\u0439\u043a\u0430",
                "jm",
                "1",
                "1(876) ###-##-##",
                11,
                11,
                CollectionsKt.listOf("1876")));

        // The mask gives 2+2+3+2+2 = 11 positions; the range is 9 to 11.
        entries.add(new Country(
                27,
                "Egypt",
                "\u0415\u0433\u0438\u043f\u0435\u0442",
                "\u0415\u0433\u0438\u043f\u0435\u0442",
                "eg",
                "20",
                "20(##) ### ## ##",
                9,
                11,
                CollectionsKt.listOf("20")));

        // The mask gives 3+3+3+2+1 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                28,
                "Morocco",
                "\u041c\u0430\u0440\u043e\u043a\u043a\u043e",
                "\u041c\u0430\u0440\u043e\u043a\u043a\u043e",
                "ma",
                "212",
                "212 ### ### ## #",
                11,
                12,
                CollectionsKt.listOf("212")));

        // The mask gives 3+2+3+4 = 12 positions, fixed length 12.
        entries.add(new Country(
                62,
                "Ethiopia",
                "\u042d\u0444\u0438\u043e\u043f\u0438\u044f",
                "\u042d\u0444\u0438\u043e\u043f\u0438\u044f",
                "et",
                "251",
                "251 ## ### ####",
                12,
                12,
                CollectionsKt.listOf("251")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                63,
                "Somalia",
                "\u0421\u043e\u043c\u0430\u043b\u0438",
                "\u0421\u043e\u043c\u0430\u043b\u0438",
                "so",
                "252",
                "252 ### ####",
                10,
                10,
                CollectionsKt.listOf("252")));

        // The mask gives 3+2+2+2+2 = 11 positions, fixed length 11.
        entries.add(new Country(
                64,
                "Djibouti",
                "\u0414\u0436\u0438\u0431\u0443\u0442\u0438",
                "\u0414\u0436\u0438\u0431\u0443\u0442\u0438",
                "dj",
                "253",
                "253 ## ## ## ##",
                11,
                11,
                CollectionsKt.listOf("253")));

        // The mask gives 3+2+2+2+3 = 12 positions; the range is 9 to 12.
        entries.add(new Country(
                65,
                "Kenya",
                "\u041a\u0435\u043d\u0438\u044f",
                "\u041a\u0435\u043d\u0438\u044f",
                "ke",
                "254",
                "254 ## ## ## ###",
                9,
                12,
                CollectionsKt.listOf("254")));

        // The mask gives 3+2+3+4 = 12 positions, fixed length 12.
        entries.add(new Country(
                66,
                "Tanzania",
                "\u0422\u0430\u043d\u0437\u0430\u043d\u0438\u044f",
                "\u0422\u0430\u043d\u0437\u0430\u043d\u0438\u044f",
                "tz",
                "255",
                "255 ## ### ####",
                12,
                12,
                CollectionsKt.listOf("255")));

        // The same fixed 12-position layout with code and prefix 256.
        entries.add(new Country(
                67,
                "Uganda",
                "\u0423\u0433\u0430\u043d\u0434\u0430",
                "\u0423\u0433\u0430\u043d\u0434\u0430",
                "ug",
                "256",
                "256 ## ### ####",
                12,
                12,
                CollectionsKt.listOf("256")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                68,
                "Burundi",
                "\u0411\u0443\u0440\u0443\u043d\u0434\u0438",
                "\u0411\u0443\u0440\u0443\u043d\u0434\u0438",
                "bi",
                "257",
                "257 #### ####",
                11,
                11,
                CollectionsKt.listOf("257")));

        // The mask gives 3+2+3+3+1 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                69,
                "Mozambique",
                "\u041c\u043e\u0437\u0430\u043c\u0431\u0438\u043a",
                "\u041c\u043e\u0437\u0430\u043c\u0431\u0438\u043a",
                "mz",
                "258",
                "258 ## ### ### #",
                11,
                12,
                CollectionsKt.listOf("258")));

        // The mask gives 3+2+3+4 = 12 positions, fixed length 12.
        entries.add(new Country(
                70,
                "Zambia",
                "\u0417\u0430\u043c\u0431\u0438\u044f",
                "\u0417\u0430\u043c\u0431\u0438\u044f",
                "zm",
                "260",
                "260 ## ### ####",
                12,
                12,
                CollectionsKt.listOf("260")));

        // The mask gives 3+2+2+3+2 = 12 positions, fixed length 12.
        entries.add(new Country(
                71,
                "Madagascar",
                "\u041c\u0430\u0434\u0430\u0433\u0430\u0441\u043a\u0430\u0440",
                "\u041c\u0430\u0434\u0430\u0433\u0430\u0441\u043a\u0430\u0440",
                "mg",
                "261",
                "261 ## ## ### ##",
                12,
                12,
                CollectionsKt.listOf("261")));

        // The mask gives 3+3+3+3 = 12 positions, fixed length 12.
        entries.add(new Country(
                72,
                "R\u00e9union; also Mayotte",
                "\u0420\u0435\u044e\u043d\u044c\u043e\u043d; \u0442\u0430\u043a\u0436\u0435 \u041c\u0430\u0439\u043e\u0442\u0442\u0430",
                "\u0420\u0435\u044e\u043d\u044c\u043e\u043d; \u0442\u0430\u043a\u0436\u0435 \u041c\u0430\u0439\u043e\u0442\u0442\u0430",
                "re",
                "262",
                "262 ### ### ###",
                12,
                12,
                CollectionsKt.listOf("262")));

        // The mask gives 3+1+3+2+2+2 = 13 positions; the range is 8 to 13.
        entries.add(new Country(
                73,
                "Zimbabwe",
                "\u0417\u0438\u043c\u0431\u0430\u0431\u0432\u0435",
                "\u0417\u0438\u043c\u0431\u0430\u0431\u0432\u0435",
                "zw",
                "263",
                "263 # ### ## ## ##",
                8,
                13,
                CollectionsKt.listOf("263")));

        // The mask gives 3+2+3+3+1 = 12 positions; the range is 11 to 12.
        entries.add(new Country(
                74,
                "Namibia",
                "\u041d\u0430\u043c\u0438\u0431\u0438\u044f",
                "\u041d\u0430\u043c\u0438\u0431\u0438\u044f",
                "na",
                "264",
                "264 ## ### ### #",
                11,
                12,
                CollectionsKt.listOf("264")));

        // The mask gives 3+1+3+3+2 = 12 positions; the range is 10 to 12.
        entries.add(new Country(
                75,
                "Malawi",
                "\u041c\u0430\u043b\u0430\u0432\u0438",
                "\u041c\u0430\u043b\u0430\u0432\u0438",
                "mw",
                "265",
                "265 # ### ### ##",
                10,
                12,
                CollectionsKt.listOf("265")));

        // The mask gives 3+2+3+3 = 11 positions, fixed length 11.
        entries.add(new Country(
                76,
                "Lesotho",
                "\u041b\u0435\u0441\u043e\u0442\u043e",
                "\u041b\u0435\u0441\u043e\u0442\u043e",
                "ls",
                "266",
                "266 ## ### ###",
                11,
                11,
                CollectionsKt.listOf("266")));

        // The mask gives 3+3+4+1 = 11 positions; the range is 10 to 11.
        entries.add(new Country(
                77,
                "Botswana",
                "\u0411\u043e\u0442\u0441\u0432\u0430\u043d\u0430",
                "\u0411\u043e\u0442\u0441\u0432\u0430\u043d\u0430",
                "bw",
                "267",
                "267 ### #### #",
                10,
                11,
                CollectionsKt.listOf("267")));

        // The mask gives 3+4+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                78,
                "Swaziland",
                "\u0421\u0432\u0430\u0437\u0438\u043b\u0435\u043d\u0434",
                "\u0421\u0432\u0430\u0437\u0438\u043b\u0435\u043d\u0434",
                "sz",
                "268",
                "268 #### ####",
                11,
                11,
                CollectionsKt.listOf("268")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                79,
                "Comoros",
                "\u041a\u043e\u043c\u043e\u0440\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "\u041a\u043e\u043c\u043e\u0440\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "km",
                "269",
                "269 ### ####",
                10,
                10,
                CollectionsKt.listOf("269")));

        // The mask gives 2+2+3+4 = 11 positions, fixed length 11, with the two-digit code as
        // prefix.
        entries.add(new Country(
                80,
                "South Africa",
                "\u042e\u0436\u043d\u0430\u044f \u0410\u0444\u0440\u0438\u043a\u0430",
                "\u042e\u0436\u043d\u0430\u044f \u0410\u0444\u0440\u0438\u043a\u0430",
                "za",
                "27",
                "27 ## ### ####",
                11,
                11,
                CollectionsKt.listOf("27")));

        // The mask gives 3+2+3 = 8 positions; the range is 7 to 8.
        entries.add(new Country(
                81,
                "Saint Helena, Tristan da Cunha",
                "\u0421\u0432\u044f\u0442\u043e\u0439 \u0415\u043b\u0435\u043d\u044b, \u0422\u0440\u0438\u0441\u0442\u0430\u043d-\u0434\u0430-\u041a\u0443\u043d\u044c\u044f",
                "\u0421\u0432\u044f\u0442\u043e\u0439 \u0415\u043b\u0435\u043d\u044b, \u0422\u0440\u0438\u0441\u0442\u0430\u043d-\u0434\u0430-\u041a\u0443\u043d\u044c\u044f",
                "sh",
                "290",
                "290 ## ###",
                7,
                8,
                CollectionsKt.listOf("290")));

        // The mask gives 3+1+3+3 = 10 positions, fixed length 10.
        entries.add(new Country(
                82,
                "Eritrea",
                "\u042d\u0440\u0438\u0442\u0440\u0435\u044f",
                "\u042d\u0440\u0438\u0442\u0440\u0435\u044f",
                "er",
                "291",
                "291 # ### ###",
                10,
                10,
                CollectionsKt.listOf("291")));

        // The mask gives 3+3+4 = 10 positions, fixed length 10.
        entries.add(new Country(
                83,
                "Aruba",
                "\u0410\u0440\u0443\u0431\u0430",
                "\u0410\u0440\u0443\u0431\u0430",
                "aw",
                "297",
                "297 ### ####",
                10,
                10,
                CollectionsKt.listOf("297")));

        // The mask gives 3+3+3 = 9 positions, fixed length 9.
        entries.add(new Country(
                84,
                "Faroe Islands",
                "\u0424\u0430\u0440\u0435\u0440\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "\u0424\u0430\u0440\u0435\u0440\u0441\u043a\u0438\u0435 \u043e\u0441\u0442\u0440\u043e\u0432\u0430",
                "fo",
                "298",
                "298 ### ###",
                9,
                9,
                CollectionsKt.listOf("298")));

        // The same fixed 9-position layout with code and prefix 299.
        entries.add(new Country(
                85,
                "Greenland",
                "\u0413\u0440\u0435\u043d\u043b\u0430\u043d\u0434\u0438\u044f",
                "\u0413\u0440\u0435\u043d\u043b\u0430\u043d\u0434\u0438\u044f",
                "gl",
                "299",
                "299 ### ###",
                9,
                9,
                CollectionsKt.listOf("299")));

        // The mask gives 2+2+4+4 = 12 positions, fixed length 12.
        entries.add(new Country(
                86,
                "Greece",
                "\u0413\u0440\u0435\u0446\u0438\u044f",
                "\u0413\u0440\u0435\u0446\u0438\u044f",
                "gr",
                "30",
                "30 ## #### ####",
                12,
                12,
                CollectionsKt.listOf("30")));

        // The mask gives 2+3+3+3 = 11 positions, fixed length 11.
        entries.add(new Country(
                87,
                "Netherlands",
                "\u041d\u0438\u0434\u0435\u0440\u043b\u0430\u043d\u0434\u044b",
                "\u041d\u0438\u0434\u0435\u0440\u043b\u0430\u043d\u0434\u044b",
                "nl",
                "31",
                "31(###) ### ###",
                11,
                11,
                CollectionsKt.listOf("31")));

        // The mask gives 2+2+3+4 = 11 positions; the range is 10 to 11.
        entries.add(new Country(
                88,
                "Belgium",
                "\u0411\u0435\u043b\u044c\u0433\u0438\u044f",
                "\u0411\u0435\u043b\u044c\u0433\u0438\u044f",
                "be",
                "32",
                "32(##) ### ####",
                10,
                11,
                CollectionsKt.listOf("32")));

        // The mask gives 2+1+2+2+2+2 = 11 positions, fixed length 11.
        entries.add(new Country(
                89,
                "France",
                "\u0424\u0440\u0430\u043d\u0446\u0438\u044f",
                "\u0424\u0440\u0430\u043d\u0446\u0438\u044f",
                "fr",
                "33",
                "33 # ## ## ## ##",
                11,
                11,
                CollectionsKt.listOf("33")));

        // The mask gives 2+3+3+3 = 11 positions, fixed length 11.
        entries.add(new Country(
                90,
                "Spain",
                "\u0418\u0441\u043f\u0430\u043d\u0438\u044f",
                "\u0418\u0441\u043f\u0430\u043d\u0438\u044f",
                "es",
                "34",
                "34 ### ### ###",
                11,
                11,
                CollectionsKt.listOf("34")));

        // The mask carries the literal 200 after the code, so 350 200# #### counts 3+3+1+4 = 11
        // digit positions, only five of them # marks; fixed length 11.
        entries.add(new Country(
                91,
                "Gibraltar",
                "\u0413\u0438\u0431\u0440\u0430\u043b\u0442\u0430\u0440",
                "\u0413\u0438\u0431\u0440\u0430\u043b\u0442\u0430\u0440",
                "gi",
                "350",
                "350 200# ####",
                11,
                11,
                CollectionsKt.listOf("350")));

        // The mask gives 3+2+3+4 = 12 positions, fixed length 12.
        entries.add(new Country(
                92,
                "Portugal",
                "\u041f\u043e\u0440\u0442\u0443\u0433\u0430\u043b\u0438\u044f",
                "\u041f\u043e\u0440\u0442\u0443\u0433\u0430\u043b\u0438\u044f",
                "pt",
                "351",
                "351(##) ### ####",
                12,
                12,
                CollectionsKt.listOf("351")));

        // The mask gives 3+3+2+3+3 = 14 positions; the range is 8 to 14.
        entries.add(new Country(
                93,
                "Luxembourg",
                "\u041b\u044e\u043a\u0441\u0435\u043c\u0431\u0443\u0440\u0433",
                "\u041b\u044e\u043a\u0441\u0435\u043c\u0431\u0443\u0440\u0433",
                "lu",
                "352",
                "352 ### ## ### ###",
                8,
                14,
                CollectionsKt.listOf("352")));

        // The mask gives 3+3+2+2+2 = 12 positions; the range is 10 to 12.
        entries.add(new Country(
                94,
                "Ireland",
                "\u0418\u0440\u043b\u0430\u043d\u0434\u0438\u044f",
                "\u0418\u0440\u043b\u0430\u043d\u0434\u0438\u044f",
                "ie",
                "353",
                "353(###) ## ## ##",
                10,
                12,
                CollectionsKt.listOf("353")));

        // The mask gives 3+3+4+2 = 12 positions; the range is 10 to 12.
        entries.add(new Country(
                95,
                "Iceland",
                "\u0418\u0441\u043b\u0430\u043d\u0434\u0438\u044f",
                "\u0418\u0441\u043b\u0430\u043d\u0434\u0438\u044f",
                "is",
                "354",
                "354 ### #### ##",
                10,
                12,
                CollectionsKt.listOf("354")));

        // The mask gives 3+3+3+2+2 = 13 positions; the range is 9 to 13.
        entries.add(new Country(
                96,
                "Albania",
                "\u0410\u043b\u0431\u0430\u043d\u0438\u044f",
                "\u0410\u043b\u0431\u0430\u043d\u0438\u044f",
                "al",
                "355",
                "355(###) ### ## ##",
                9,
                13,
                CollectionsKt.listOf("355")));

        // The mask gives 3+2+2+2+2 = 11 positions, fixed length 11.
        entries.add(new Country(
                97,
                "Malta",
                "\u041c\u0430\u043b\u044c\u0442\u0430",
                "\u041c\u0430\u043b\u044c\u0442\u0430",
                "mt",
                "356",
                "356 ## ## ## ##",
                11,
                11,
                CollectionsKt.listOf("356")));

        // Id 99 follows id 97 because id 98 is the Cyprus entry near the top. The mask gives
        // 3+2+3+2+2+3 = 15 positions; the range is 8 to 15.
        entries.add(new Country(
                99,
                "Finland",
                "\u0424\u0438\u043d\u043b\u044f\u043d\u0434\u0438\u044f",
                "\u0424\u0438\u043d\u043b\u044f\u043d\u0434\u0438\u044f",
                "fi",
                "358",
                "358(##) ### ## ## ###",
                8,
                15,
                CollectionsKt.listOf("358")));

        // The mask gives 3+3+2+2+2 = 12 positions; the range is 10 to 12.
        entries.add(new Country(
                100,
                "Bulgaria",
                "\u0411\u043e\u043b\u0433\u0430\u0440\u0438\u044f",
                "\u0411\u043e\u043b\u0433\u0430\u0440\u0438\u044f",
                "bg",
                "359",
                "359(###) ## ## ##",
                10,
                12,
                CollectionsKt.listOf("359")));

        // The mask gives 2+2+3+2+2 = 11 positions; the range is 9 to 11.
        entries.add(new Country(
                101,
                "Hungary",
                "\u0412\u0435\u043d\u0433\u0440\u0438\u044f",
                "\u0412\u0435\u043d\u0433\u0440\u0438\u044f",
                "hu",
                "36",
                "36(##) ### ## ##",
                9,
                11,
                CollectionsKt.listOf("36")));

        // The mask gives 3+2+2+2+2 = 11 positions, fixed length 11.
        entries.add(new Country(
                102,
                "Lithuania",
                "\u041b\u0438\u0442\u0432\u0430",
                "\u041b\u0438\u0442\u0432\u0430",
                "lt",
                "370",
                "370(##) ## ## ##",
                11,
                11,
                CollectionsKt.listOf("370")));

        // The same fixed 11-position layout with code and prefix 371.
        entries.add(new Country(
                103,
                "Latvia",
                "\u041b\u0430\u0442\u0432\u0438\u044f",
                "\u041b\u0430\u0442\u0432\u0438\u044f",
                "lv",
                "371",
                "371(##) ## ## ##",
                11,
                11,
                CollectionsKt.listOf("371")));

        // The mask gives 3+3+5 = 11 positions; the range is 10 to 11.
        entries.add(new Country(
                104,
                "Estonia",
                "\u042d\u0441\u0442\u043e\u043d\u0438\u044f",
                "\u042d\u0441\u0442\u043e\u043d\u0438\u044f",
                "ee",
                "372",
                "372 ### #####",
                10,
                11,
                CollectionsKt.listOf("372")));

        // The mask gives 3+3+3+2 = 11 positions, fixed length 11.
        entries.add(new Country(
                105,
                "Moldova",
                "\u041c\u043e\u043b\u0434\u043e\u0432\u0430",
                "\u041c\u043e\u043b\u0434\u043e\u0432\u0430",
                "md",
                "373",
                "373(###) ### ##",
                11,
                11,
                CollectionsKt.listOf("373")));

        // The one-digit code 3 with an unbroken mask of 1+12 = 13 positions and a range of 7 to
        // 13. Both prefixes, 37497 and 37447, begin with the Armenia entry's 374, so numbers
        // starting that way match a prefix in both entries.
        entries.add(new Country(
                107,
                "Nagorno-Karabakh",
                "\u041d\u0430\u0433\u043e\u0440\u043d\u044b\u0439 \u041a\u0430\u0440\u0430\u0431\u0430\u0445",
                "\u041d\u0430\u0433\u043e\u0440\u043d\u044b\u0439 \u041a\u0430\u0440\u0430\u0431\u0430\u0445",
                "nk",
                "3",
                "3############",
                7,
                13,
                CollectionsKt.listOf(
                        "37497",
                        "37447")));

        // The mask gives 3+2+2+2 = 9 positions, fixed length 9.
        entries.add(new Country(
                110,
                "Andorra",
                "\u0410\u043d\u0434\u043e\u0440\u0440\u0430",
                "\u0410\u043d\u0434\u043e\u0440\u0440\u0430",
                "ad",
                "376",
                "376 ## ## ##",
                9,
                9,
                CollectionsKt.listOf("376")));

        // The mask gives 3+4+5 = 12 positions; the range is 11 to 12. The Kosovo entry's prefix
        // 37744 also begins with 377.
        entries.add(new Country(
                111,
                "Monaco",
                "\u041c\u043e\u043d\u0430\u043a\u043e",
                "\u041c\u043e\u043d\u0430\u043a\u043e",
                "mc",
                "377",
                "377 #### #####",
                11,
                12,
                CollectionsKt.listOf("377")));

        // Code 383 with a mask of 3+12 = 15 positions and a range of 8 to 15. Its prefixes 37744
        // and 38649 begin with the Monaco entry's 377 and the Slovenia entry's 386, so each such
        // number matches a prefix in two entries.
        entries.add(new Country(
                112,
                "Republic of Kosovo",
                "\u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430 \u041a\u043e\u0441\u043e\u0432\u043e",
                "\u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430 \u041a\u043e\u0441\u043e\u0432\u043e",
                "xk",
                "383",
                "383 ### ### ### ###",
                8,
                15,
                CollectionsKt.listOf(
                        "37744",
                        "38649")));

        // The mask gives 3+4+3+3 = 13 positions; the range is 7 to 13.
        entries.add(new Country(
                113,
                "San Marino",
                "\u0421\u0430\u043d-\u041c\u0430\u0440\u0438\u043d\u043e",
                "\u0421\u0430\u043d-\u041c\u0430\u0440\u0438\u043d\u043e",
                "sm",
                "378",
                "378 #### ### ###",
                7,
                13,
                CollectionsKt.listOf("378")));

        // The mask gives 3+3+5+2 = 13 positions; the range is 8 to 13. The Italy entry further
        // down also names Vatican City in its English name but keeps its own code 39.
        entries.add(new Country(
                114,
                "Vatican",
                "\u0412\u0430\u0442\u0438\u043a\u0430\u043d",
                "\u0412\u0430\u0442\u0438\u043a\u0430\u043d",
                "va",
                "379",
                "379 ### ##### ##",
                8,
                13,
                CollectionsKt.listOf("379")));

        // The mask gives 3+2+3+2+2+2 = 14 positions; the range is 10 to 14.
        entries.add(new Country(
                115,
                "Ukraine",
                "\u0423\u043a\u0440\u0430\u0438\u043d\u0430",
                "\u0423\u043a\u0440\u0430\u0438\u043d\u0430",
                "ua",
                "380",
                "380(##) ### ## ## ##",
                10,
                14,
                CollectionsKt.listOf("380")));

        // The mask gives 3+2+3+3+3 = 14 positions; the range is 11 to 14.
        entries.add(new Country(
                116,
                "Serbia",
                "\u0421\u0435\u0440\u0431\u0438\u044f",
                "\u0421\u0435\u0440\u0431\u0438\u044f",
                "rs",
                "381",
                "381(##) ### ### ###",
                11,
                14,
                CollectionsKt.listOf("381")));

        // The mask gives 3+2+3+3+2 = 13 positions; the range is 11 to 13.
        entries.add(new Country(
                117,
                "Montenegro",
                "\u0427\u0435\u0440\u043d\u043e\u0433\u043e\u0440\u0438\u044f",
                "\u0427\u0435\u0440\u043d\u043e\u0433\u043e\u0440\u0438\u044f",
                "me",
                "382",
                "382(##) ### ### ##",
                11,
                13,
                CollectionsKt.listOf("382")));

        // The mask gives 3+2+3+4 = 12 positions; the range is 9 to 12.
        entries.add(new Country(
                118,
                "Croatia",
                "\u0425\u043e\u0440\u0432\u0430\u0442\u0438\u044f",
                "\u0425\u043e\u0440\u0432\u0430\u0442\u0438\u044f",
                "hr",
                "385",
                "385(##) ### ####",
                9,
                12,
                CollectionsKt.listOf("385")));

        // The mask gives 3+1+3+4 = 11 positions, fixed length 11. Its prefix 386 also opens the
        // Kosovo entry's 38649.
        entries.add(new Country(
                119,
                "Slovenia",
                "\u0421\u043b\u043e\u0432\u0435\u043d\u0438\u044f",
                "\u0421\u043b\u043e\u0432\u0435\u043d\u0438\u044f",
                "si",
                "386",
                "386(#) ### ####",
                11,
                11,
                CollectionsKt.listOf("386")));

        // Id 378. The mask gives 2+2+4+4 = 12 positions, fixed length 12, and the two escaped name
        // fields hold the same string.
        entries.add(new Country(
                378,
                "United Kingdom, including Isle of Man and the Channel Islands.",
                "\u0412\u0435\u043b\u0438\u043a\u043e\u0431\u0440\u0438\u0442\u0430\u043d\u0438\u044f",
                "\u0412\u0435\u043b\u0438\u043a\u043e\u0431\u0440\u0438\u0442\u0430\u043d\u0438\u044f",
                "gb",
                "44",
                "44 ## #### ####",
                12,
                12,
                CollectionsKt.listOf("44")));

        // The mask gives 3+2+3+3 = 11 positions; the range is 10 to 11.
        entries.add(new Country(
                121,
                "Bosnia and Herzegovina",
                "\u0411\u043e\u0441\u043d\u0438\u044f \u0438 \u0413\u0435\u0440\u0446\u0435\u0433\u043e\u0432\u0438\u043d\u0430",
                "\u0411\u043e\u0441\u043d\u0438\u044f \u0438 \u0413\u0435\u0440\u0446\u0435\u0433\u043e\u0432\u0438\u043d\u0430",
                "ba",
                "387",
                "387(##) ### ###",
                10,
                11,
                CollectionsKt.listOf("387")));

        // The mask gives 3+2+7 = 12 positions; the range is 9 to 12.
        entries.add(new Country(
                122,
                "Republic of Macedonia",
                "\u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430 \u041c\u0430\u043a\u0435\u0434\u043e\u043d\u0438\u044f",
                "\u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430 \u041c\u0430\u043a\u0435\u0434\u043e\u043d\u0438\u044f",
                "mk",
                "389",
                "389(##) #######",
                9,
                12,
                CollectionsKt.listOf("389")));

        // The mask gives 2+3+5+3 = 13 positions; the range is 7 to 13.
        entries.add(new Country(
                123,
                "Italy and Vatican City",
                "\u0418\u0442\u0430\u043b\u0438\u044f",
                "\u0418\u0442\u0430\u043b\u0438\u044f",
                "it",
                "39",
                "39 ### ##### ###",
                7,
                13,
                CollectionsKt.listOf("39")));

        // The mask gives 2+2+3+4 = 11 positions, fixed length 11.
        entries.add(new Country(
                124,
                "Romania",
                "\u0420\u0443\u043c\u044b\u043d\u0438\u044f",
                "\u0420\u0443\u043c\u044b\u043d\u0438\u044f",
                "ro",
                "40",
                "40 ## ### ####",
                11,
                11,
                CollectionsKt.listOf("40")));

        // The mask gives 2+2+3+5 = 12 positions; the range is 9 to 12.
        entries.add(new Country(
                125,
                "Switzerland",
                "\u0428\u0432\u0435\u0439\u0446\u0430\u0440\u0438\u044f",
                "\u0428\u0432\u0435\u0439\u0446\u0430\u0440\u0438\u044f",
                "ch",
                "41",
                "41 ## ### #####",
                9,
                12,
                CollectionsKt.listOf("41")));

        // The last entry added. The mask gives 3+2+3+3+5 = 16 positions; the range is 8 to 16.
        entries.add(new Country(
                126,
                "Czech Republic",
                "\u0427\u0435\u0448\u0441\u043a\u0430\u044f \u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430",
                "\u0427\u0435\u0448\u0441\u043a\u0430\u044f \u0420\u0435\u0441\u043f\u0443\u0431\u043b\u0438\u043a\u0430",
                "cz",
                "420",
                "420 ## ### ### #####",
                8,
                16,
                CollectionsKt.listOf("420")));

        // Passing a zero-length Country array makes toArray allocate a new array of the list's
        // size. Kotlin's listOf over that array returns a fixed-size list backed by it, so add and
        // remove throw UnsupportedOperationException. The final field is assigned last and exactly
        // once. If any constructor call above threw, class initialization fails, countries is
        // never set, and later uses of the class fail as well.
        countries = CollectionsKt.listOf(entries.toArray(new Country[0]));
    }
}
