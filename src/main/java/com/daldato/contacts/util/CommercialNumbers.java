/*
 * Answers whether a phone number is listed in the commercial_numbers asset. On the first query the
 * asset is parsed into a static HashSet, which is reused afterwards. A null or empty set triggers
 * a reload on the next query. Matching is exact string equality, so callers must pass numbers
 * formatted as they appear in the asset.
 */
package com.daldato.contacts.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Scanner;

/**
 *
 * commercial number utils class
 */
public class CommercialNumbers {

    /**
     * read from asset souce file commercial_numbers
     */
    private static HashSet commercialNumbers;

    private static void loadNumbers(Context context){
        System.currentTimeMillis();
        InputStream is = null;
        try{
            is = context.getAssets().open("commercial_numbers");
            commercialNumbers = parseNumbers(is);
            // If open or parsing throws, close is skipped and commercialNumbers keeps its previous
            // value.
            is.close();

        }catch (IOException e){
            e.printStackTrace();
        }

        System.currentTimeMillis();
    }

    /**
     * parse inputStream to return a string hash set.
     */
    private static HashSet parseNumbers(InputStream inputStream){
        HashSet set = new HashSet();

        Scanner scanner = new Scanner(inputStream);
        while(scanner.hasNext()){
            String line = scanner.nextLine();
            if(TextUtils.isEmpty(line)){
                continue;
            }
            // Each line is split on single spaces and each piece is trimmed, and empty pieces are
            // dropped; for example, "10086  95588" yields two entries.
            String[] numbers = TextUtils.split(line, " ");
            for (String number : numbers) {
                //strip \n chat
                number = number.replaceAll("\n\r", "").replace("\n", "");
                if(!TextUtils.isEmpty(number)){
                    set.add(number.trim());
                }
            }
        }
        return set;
    }

    /**
     * is a commercial number ?
     */
    public static boolean isCommercialNumber(Context context, String phoneNumber){

        // An empty set counts as not loaded, so an asset with no numbers is re-read on every call.
        if (commercialNumbers == null
                || commercialNumbers.isEmpty()){
            loadNumbers(context);
        }

        if(commercialNumbers != null){
            return commercialNumbers.contains(phoneNumber);
        }

        return false;
    }
}
