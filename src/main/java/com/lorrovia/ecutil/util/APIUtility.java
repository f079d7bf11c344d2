package com.lorrovia.ecutil.util;

import com.galtarel.ec.mapper.APICaller;
import com.galtarel.ec.mapper.Mapping;
import com.galtarel.ec.utility.MeCError;

import java.util.Map;

/**
 * The APIUtility class is designed to make the usage of APIs as easy as
 * possible.
 * <p>
 * It uses the {@link APIField} class to hold index and value of the API
 * fields in one object to lower the number of methods needed in the
 * <CODE>IONToolbox.callAPI</CODE> functions.
 */
class APIUtility {
    /**
     * The revision and HeadURL from subversion.
     */
    public static final String FILE_VERSION = "$Revision$ $HeadURL$";

    /**
     * Performs an M3 API transaction.
     *
     * @param mapping
     *            The current mapping object.
     * @param program
     *            The M3 API program to call.
     * @param transaction
     *            The transaction to perform.
     * @param inputFields
     *            The fields to set in the record before the call, may be null.
     * @param outputFields
     *            The fields to read from the response, may be null.
     * @return
     *            Returns <CODE>true</CODE> if the API transaction was
     *            successfully performed. If an error occurs the method will
     *            return <CODE>false</CODE> and set the error flag and
     *            error message of the <CODE>mapping</CODE> instance. If an
     *            exception occurs the method will throw a MeCError with the
     *            details.
     */
    static boolean callSingleAPI(Mapping mapping,
                                 String program, 
                                 String transaction, 
                                 Map<String, APIField> inputFields, 
                                 Map<String, APIField> outputFields) {
        String result;
        String error = null;
        APICaller api = null;

        try {
            api = mapping.mapper.getAPICaller(program);
            api.clearRecord();
            // The transaction name is set at positions 0 to 15, the same span that is dropped from
            // a NOK result below.
            api.setRecord(0, 15, transaction);

            // Set the input fields value into the record
            if (inputFields != null) {
                for (APIField field : inputFields.values()) {
                    field.setRecordValue(api);
                }
            }

            result = api.callMI();
            // Program, transaction and record are stored on mapping before the result is checked,
            // so they are also there for NOK results.
            mapping.setLastMIProgram(program);
            mapping.setLastTransaction(transaction);

            /*
             * Save API that was called.
             */
            mapping.setCommandString(api.getRecord());

            // The caller is released as soon as the record has been read. Clearing api keeps the
            // finally block from releasing it a second time. If anything throws before this point,
            // the finally block does the release instead.
            mapping.mapper.releaseAPICaller(api);
            api = null;

            /*
             * Check result from MI call.
             * If this is a positive result continue with the other fields.
             */
            boolean bNOK = result.startsWith("NOK");
            mapping.globalNOK = bNOK;
            if (bNOK) {
                error = result;
                // This method sets nokHasOccurred only on a NOK result and never clears it, so it
                // stays true after later successful calls. globalNOK reflects only the last call.
                mapping.nokHasOccurred = mapping.globalNOK;
                // The first 15 characters of a NOK result are dropped. For a 40-character result,
                // globalError and the ERROR value are its last 25 characters, and ERROR spans 15
                // to 40. A result shorter than 15 characters makes substring throw, which is
                // caught below and reported with the API message appended.
                mapping.globalError = error.substring(15);
                if (outputFields != null) {
                    outputFields.put("ERROR", new APIField(15, error.length(),
                            error.substring(15)));
                }
                return false;
            } else {
                if (outputFields != null) {
                    // Each field is filled from its own span of the result. A field ending past
                    // the result's length throws a MeCError.
                    for (APIField field : outputFields.values()) {
                        field.setValue(field.getRecordValue(result));
                    }
                }
            }
            
        } catch (RuntimeException e) {
            // Runtime exceptions are rethrown as MeCError naming program and transaction. error is
            // non-null only when the result was NOK.
            StringBuilder sb = new StringBuilder("The API IONToolbox/callAPI/").append(
                    program).append('/').append(transaction).append(" generated an exception.\n");
            if (error != null) {
                sb.append("Message from API is: ").append(error);
            }
            throw new MeCError(sb.toString(), e);
        } finally {
            if (api != null) {
                mapping.mapper.releaseAPICaller(api);
                api = null;
            }
        }
        return true;

    }

    /**
     * Class to hold information about an API field and its value in one object.
     * Controller classes should hold all APIFields in Maps to lower the number
     * of parameters needed to pass to the API methods in the IONToolbox.
     */
    static class APIField {
        /** The beginning index (index) of the API field in the record */
        private int beginIndex;

        /** The ending index (index) of the API field in the record */
        private int endIndex;

        /** The current value of the API field */
        private String value;

        /**
         * Creates an <CODE>APIField</CODE> object with information about the
         * begin index and end index of the API field in the record. The value
         * is set to <CODE>null</CODE>.
         *
         * @param beginIndex The begin index for the API field in the recor
         * @param endIndex The end index for the API field in the record
         */
        public APIField(int beginIndex, int endIndex) {
            this.beginIndex = beginIndex;
            this.endIndex = endIndex;
            this.value = null;
        }

        /**
         * Creates an <CODE>APIField</CODE> object with additional value. Useful
         * for fields that should be part of the M3 API record.
         *
         * @param beginIndex The begin index for the API field in the recor
         * @param endIndex The end index for the API field in the record
         * @param value The value to set in the API field
         */
        public APIField(int beginIndex, int endIndex, String value) {
            this.beginIndex = beginIndex;
            this.endIndex = endIndex;
            this.value = value;
        }

        /**
         * Sets the record value for this API field in the provided M3 API caller.
         *
         * @param api The M3 API caller to modify
         */
        private void setRecordValue(APICaller api) {
            api.setRecord(beginIndex, endIndex, value);
        }

        /**
         * Gets the value of the API field in the record.
         *
         * @param record The API record to read from
         * @return The value of the API field in the record
         */
        private String getRecordValue(String record)  throws MeCError {
            // Only the end is checked against the record length, and endIndex is exclusive as for
            // substring. The message gives 1-based positions, so beginIndex 15 and endIndex 20
            // read as characters 16 to 20.
            if (endIndex> record.length()) {
                 StringBuilder sb = new StringBuilder (
                   "Error when extracting M3 response.\n");
                 sb.append("Tried to extract more data than sent from M3.\n");
                 sb.append("M3 sent a response containing ").append(record.length()).
                   append(" characters.\n");
                 sb.append("Tried to read from character ").append(beginIndex+1).
                   append(" to character ").append(endIndex).append(".\n");
                 sb.append("Response is: ").append(record).append(".\n");
                 sb.append("Please check your API program and the meta data of the API.");

                 throw new MeCError(sb.toString());
           }
            return record.substring(beginIndex, endIndex);
        }

        /**
         * Sets the value of the API field.
         *
         * @param value The value to set in the API field
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the API field.
         *
         * @return The value of the API field
         */
        public String getValue() {
            return value;
        }
    }
}
